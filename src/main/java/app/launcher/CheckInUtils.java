/*
 * Shows how a check-in or check-out ended as a long message on the hosting screen, using the
 * screen's activity to load string resources. Success text depends on the action and the server's
 * check-in type. Failure text is the server's message, or a generic one, followed by the formatted
 * error code. The handle* methods forward to the notify* methods, and a null screen makes every
 * call a no-op.
 */
package app.launcher;

import android.content.Context;
import android.widget.Toast;

import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheckAction;

import app.ui.ScreenView;

/**
 * Tells the user how a check-in or check-out request ended, through the hosting screen.
 */
public final class CheckInUtils {

    private CheckInUtils() {
    }

    public static void notifySuccess(ScreenView screen, CheckAction action, CheckInItem.ServerCheckInType type) {
        if (screen == null) {
            return;
        }
        int text;
        // Check-out always wins over the type. For a check-in, IN_ONLY gets the attendance wording
        // and any other type gets the checked-in wording.
        if (action == CheckAction.CheckOut) {
            text = R.string.launcher_checked_out;
        } else if (type == CheckInItem.ServerCheckInType.IN_ONLY) {
            text = R.string.launcher_attendance_recorded;
        } else {
            text = R.string.launcher_checked_in;
        }
        screen.showMessage(context(screen).getString(text), Toast.LENGTH_LONG);
    }

    public static void handleCheckAction(ScreenView screen, CheckAction action, CheckInItem.ServerCheckInType type) {
        notifySuccess(screen, action, type);
    }

    /** The server's message (or a generic one) with the error code appended. */
    public static void notifyFailure(ScreenView screen, CheckAction action, String message, int errorCode) {
        if (screen == null) {
            return;
        }
        Context context = context(screen);
        String text = message;
        // A null or empty server message falls back to the generic failure text for the action.
        // IntText.format(errorCode) is appended directly, with no separator added here.
        if (text == null || text.isEmpty()) {
            text = context.getString(action == CheckAction.CheckOut
                    ? R.string.launcher_checkout_failed : R.string.launcher_checkin_failed);
        }
        screen.showMessage(text + IntText.format(errorCode), Toast.LENGTH_LONG);
    }

    public static void handleCheckInError(ScreenView screen, CheckAction action, String message, int errorCode) {
        notifyFailure(screen, action, message, errorCode);
    }

    private static Context context(ScreenView screen) {
        return screen.getActivity();
    }
}
