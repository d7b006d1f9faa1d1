/*
 * Receives a dialog's OK click, tagged and answered with a boolean, and its positive or negative
 * result.
 */
package listeners;

import androidx.fragment.app.DialogFragment;

public interface DialogResultCallbacks {
    boolean onDialogOkClick(DialogFragment dialogFragment, String tag);

    void onDialogPositiveResult(DialogFragment dialog, boolean hasCode);

    void onDialogNegativeResult(DialogFragment dialog, boolean hasCode);
}
