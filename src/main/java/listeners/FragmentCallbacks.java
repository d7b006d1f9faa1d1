/*
 * Contract a host uses to drive a fragment: lifecycle and panel events, permission, activity, file
 * picker and Bluetooth results, dialog button clicks, menu and key events, and argument passing.
 * Through TaskCompletedCallbacks it also requires onTaskCompleted, plus packState and getName from
 * NamedStateProvider, so every implementer can report task results and pack its named state.
 */
package listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.filestack.android.Selection;

import java.util.List;

import dialogs.TermsDialogFragment;
import state.DialogType;
import types.UploadType;

public interface FragmentCallbacks
        extends TaskCompletedCallbacks {

    void onPermissionResult(String id, boolean granted);

    void onActivityResumed();

    void onPanelOpened();

    void onPanelClosed();

    void onReplace();

    boolean usesRightMenu();

    /**
     * selectedItems is nullable, so implementers must handle a menu result that arrives with no
     * list.
     */
    void onRightMenuResult(int menuId, @Nullable List<String> selectedItems);

    void rebuildSelf();

    Fragment getSelfFragment();

    void onSyncCompletedUIThread(Intent results);

    /**
     * Same signature as DialogResultCallbacks.onDialogOkClick, though this interface does not
     * extend that one.
     */
    boolean onDialogOkClick(DialogFragment activity, String tag);

    void onLastComment(int itemCount, @Nullable String commentText, @Nullable String attachmentUri, @Nullable String fileType);

    void onGroupsSyncCompletedUIThread();

    void onNegativeButtonClicked(DialogInterface dialog, DialogType dialogType);

    void onNeutralButtonClicked(DialogInterface dialog, DialogType dialogType);

    void onPositiveButtonClicked(DialogInterface dialog, DialogType dialogType);

    void onTermsButtonClicked(TermsDialogFragment.TermsButton button, UploadType uploadType);

    void onFilePickerResult(Selection result);

    void onBluetoothStateChanged(Intent result);

    void setArgs(Bundle getArgs);

    void onApplicationSelected(RApplication application);

    boolean onKeyDown(int keycode, KeyEvent e);

    Bundle getFragmentArgs();

    boolean onMenuItemSelected(MenuItem item);
}
