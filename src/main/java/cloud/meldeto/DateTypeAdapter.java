/*
 * Converts Date values to and from JSON strings through StringValueTypeAdapter, using one fixed
 * UTC pattern with milliseconds.
 */
package cloud.meldeto;

import com.google.gson.JsonParseException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes dates as ISO 8601 UTC strings, e.g. "2016-04-01T12:30:00.000Z".
 */
public class DateTypeAdapter extends StringValueTypeAdapter<Date> {
    /**
     * Builds a new formatter on every call, so no SimpleDateFormat instance is shared between
     * threads. The Z is a literal, which is why the zone is set to UTC.
     */
    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    Date fromString(String value) {
        try {
            // Input without milliseconds, or with an offset such as +02:00, does not match the
            // pattern and fails here.
            return format().parse(value);
        } catch (ParseException e) {
            // The failure is rethrown as Gson's parse exception, so it surfaces as a JSON error.
            throw new JsonParseException(e);
        }
    }

    @Override
    String toString(Date value) {
        return format().format(value);
    }
}
