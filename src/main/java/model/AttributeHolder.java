package model;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import app.ui.DialogProvider;

/**
 * Holds the one message dialog a screen shows (its name and, for dialogs rebuilt after a restart,
 * the provider that builds it), so the screen can keep it across recreation and dismiss it on stop.
 */
public class AttributeHolder {

    public static final String CUSTOM_DIALOG = "CustomDialog";

    private Dialog dialog;
    private String dialogTag;
    private DialogProvider dialogProvider;

    /** Builds a plain message dialog with an OK button; show() puts it on screen. */
    public void create(Activity activity, int messageId) {
        dismiss();
        dialogProvider = null;
        dialog = new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, (d, which) -> reset())
                .create();
        dialogTag = CUSTOM_DIALOG;
    }

    /** Shows the held dialog, building it first from the provider when there is one. */
    public void show() {
        if (dialog == null && dialogProvider != null) {
            dialog = dialogProvider.getDialog();
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /** create() and show() in one. */
    public void showError(Activity activity, int messageId) {
        create(activity, messageId);
        show();
    }

    /** Takes the dialog off screen; it stays held and comes back with show(). */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Forgets the held dialog (after it was answered). */
    public void reset() {
        dismiss();
        dialog = null;
        dialogTag = null;
    }

    public String getDialogTag() {
        return dialogTag;
    }

    public void setDialogTag(String dialogTag) {
        this.dialogTag = dialogTag;
    }

    public String getDialogName() {
        return dialogTag;
    }

    /**
     * Sets how the dialog is rebuilt (null: no dialog is rebuilt). The old dialog object belonged
     * to the previous activity and is dropped.
     */
    public void setDialogProvider(DialogProvider provider) {
        this.dialogProvider = provider;
        this.dialog = null;
    }
}
