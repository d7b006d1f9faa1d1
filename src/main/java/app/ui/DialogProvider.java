/*
 * Lets an implementer hand out the Android Dialog it manages.
 */
package app.ui;

import android.app.Dialog;

public interface DialogProvider {
    Dialog getDialog();
}
