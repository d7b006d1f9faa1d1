package menu;

import java.util.List;

/**
 * Calendar filter panel state: k the date values, l the date labels, m the category labels.
 */
public class CalendarMenuState extends MenuState {
    public List<String> k;
    public List<String> l;
    public List<String> m;
}
