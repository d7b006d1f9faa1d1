package app.sync2;

import android.content.Context;
import android.util.TypedValue;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;

import app.launcher.AppLog;

import java.util.regex.Pattern;

public class SystemUtils {

    static {
        AppLog.makeLogTag(SystemUtils.class);
        Pattern.compile(".*&\\S;.*");
        System.currentTimeMillis();
    }

    /**
     * Wall-clock milliseconds from System.currentTimeMillis(); not monotonic.
     */
    public static long currentTimeMillis(Context ctx) {
        return System.currentTimeMillis();
    }

    /**
     * Converts dps to pixels, based on density scale.
     *
     * @param dp The dp to convert.
     * @return The converted value in pixels.
     */
    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, 3 dp gives 4.5, rounded to
        // 5.
        return (int) Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, DCApplication.getInstance2().getResources().getDisplayMetrics())
        );
    }
}
