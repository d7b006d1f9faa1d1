package app.launcher;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

/**
 * Calendar fields of dates, months 0-based as in {@link Calendar}.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int currentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int dayOfMonth(Date date) {
        return field(date, Calendar.DAY_OF_MONTH);
    }

    public static int month(Date date) {
        return field(date, Calendar.MONTH);
    }

    public static int year(Date date) {
        return field(date, Calendar.YEAR);
    }

    /** Full name of a 0-based month in the device language, e.g. 0 gives "January". */
    public static String monthName(int month) {
        return DateFormatSymbols.getInstance().getMonths()[month];
    }

    private static int field(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }
}
