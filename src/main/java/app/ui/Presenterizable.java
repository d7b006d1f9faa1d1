package app.ui;

import calendar.CalendarAdapter;

public interface Presenterizable {
    /**
     * Attaches a CalendarAdapter as this object's presenter.
     */
    void attachPresenter(CalendarAdapter calendarAdapter);
}
