package state;

import java.util.Map;

/**
 * Retained state of the navigation host: titles, its own fragment back stack, the bottom panel
 * and the badge counts.
 */
public class CountHandler extends ActivityState {
    public String navTitle;
    public String navSubtitle;
    public CalendarAdapter backStack;
    public boolean bottomShown;
    public boolean forceBack;
    public Map<String, Integer> badgeCounts;
    public boolean changingConfig;
}
