package state;

import java.util.ArrayDeque;

import listeners.FragmentCallbacks;

/**
 * The navigation host's back stack of screens: the page being replaced is pushed, and back pops the
 * most recent one to show it again.
 */
public class CalendarAdapter {
    private final ArrayDeque<FragmentCallbacks> pages = new ArrayDeque<>();

    public void push(FragmentCallbacks page) {
        if (page != null)
            pages.push(page);
    }

    public FragmentCallbacks pop() {
        return pages.poll();
    }

    public int size() {
        return pages.size();
    }
}
