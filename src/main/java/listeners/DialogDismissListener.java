/*
 * Single callback reporting which DialogFragment was dismissed to its listener.
 */
package listeners;

import androidx.fragment.app.DialogFragment;

public interface DialogDismissListener {
    void onDialogDismissed(DialogFragment dialog);
}
