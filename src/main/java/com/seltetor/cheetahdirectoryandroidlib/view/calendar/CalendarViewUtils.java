package com.seltetor.cheetahdirectoryandroidlib.view.calendar;

import android.view.View;

/**
 * Geometry helpers for the calendar views.
 */
public final class CalendarViewUtils {

    private CalendarViewUtils() {
    }

    /**
     * Whether the y coordinate (in the view's parent) lies between the view's top and its bottom
     * extended by the margin.
     */
    public static boolean inViewYBounds(View view, int y, int marginPx) {
        return y >= view.getTop() && y <= view.getBottom() + marginPx;
    }
}
