package screen;

import android.app.Activity;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    /** Current width of the activity's display in pixels. */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
