package menu;

import state.FragmentState;

/**
 * Retained state of a filter side panel: c..f hold the applied (saved) switch and filter indexes,
 * g..j the working ones the user is editing.
 */
public class MenuState extends FragmentState {
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
    public int h;
    public int i;
    public int j;
}
