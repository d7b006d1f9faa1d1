package app.launcher;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.seltetor.cheetahdirectoryandroidlib.R;

/**
 * Simple message dialogs with one OK button. The tag names the caller in the log.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** A message whose OK button (or dismissal) runs onOk. */
    public static void showAlert(Activity activity, String message, final Runnable onOk, String tag) {
        AlertDialog dialog = show(activity, 0, message, tag);
        if (dialog != null && onOk != null) {
            dialog.setOnDismissListener(d -> onOk.run());
        }
    }

    public static void showError(Activity activity, String message, String tag) {
        show(activity, R.string.launcher_error_title, message, tag);
    }

    public static void showErrorDialog(Activity activity, CharSequence message, String tag) {
        show(activity, R.string.launcher_error_title, message, tag);
    }

    public static void showInfoDialog(Activity activity, CharSequence message, String tag) {
        show(activity, R.string.launcher_info_title, message, tag);
    }

    public static void showDialog(Context context, CharSequence message, String tag) {
        show(context, R.string.launcher_error_title, message, tag);
    }

    /** Nothing is shown (only logged) without a live activity to host the dialog. */
    private static AlertDialog show(Context context, int titleRes, CharSequence message, String tag) {
        Log.i(tag, String.valueOf(message));
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        return builder.show();
    }
}
