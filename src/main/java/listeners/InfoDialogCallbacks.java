/*
 * Adds info-dialog selection, OK-with-checkbox and get-help callbacks to FragmentCallbacks.
 */
package listeners;

public interface InfoDialogCallbacks
        extends FragmentCallbacks {
    void onUserSelected(int which);

    void onInfoDialogOkClick(boolean wasChecked);

    void onInfoDialogGetHelpClick();
}
