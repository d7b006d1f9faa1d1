package app.launcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Timestamps stored with pending uploads, in the format of the other stored sync times.
 */
public final class DateFormatter {

    private static final String PATTERN = "dd MM yyyy HH:mm:ss";

    private DateFormatter() {
    }

    public static String format(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }
}
