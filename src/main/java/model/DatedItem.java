package model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A row of a date-grouped paged list: either a day header (ord_type "A") or an entry, both
 * carrying the day key main_date ("yyyy-MM-dd").
 */
public interface DatedItem {
    String getMain_date();

    String getOrd_type();

    /**
     * Whether both rows stand for the same header or the same entry (contents may differ).
     */
    boolean simpleEquals(DatedItem other);

    /**
     * The row's date-time, or null.
     */
    Date getDateInstNoTZ();

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" as UTC; null when absent or unreadable.
     */
    static Date parseUtc(String value) {
        if (value == null) return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
