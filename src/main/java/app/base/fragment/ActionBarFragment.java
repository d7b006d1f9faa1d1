/*
 * Base list fragment that attaches to its host activity as a ScreenView and restores a small
 * retained state from it. It keeps the action bar subtitle and a progress dialog in step with that
 * state, and passes sync status on to the host's refresh indicator. Setup runs in
 * onActivityCreated: cast the host, prepare the list view, fetch and restore the state stored
 * under getName(), draw the subtitle, reopen a dialog that was showing, then register as a
 * listener. onDestroyView undoes the registration and drops the host. Subclasses supply the state
 * type, layout and fragment type.
 */
package app.base.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper;
import com.filestack.android.Selection;

import java.util.List;

import dialogs.TermsDialogFragment;
import listeners.FragmentCallbacks;
import preferences.PreferencesManager;
import screen.ScreenUtil;
import state.DialogType;
import state.FragmentState;
import state.FragmentType;
import types.UploadType;
import app.ui.ScreenView;
import units.DimensionUtil;

public abstract class ActionBarFragment<FT extends FragmentState> extends ScreenTrackingListFragment implements FragmentCallbacks {
    /**
     * Host activity, cast in onActivityCreated and set to null in onDestroyView; methods that
     * dereference it need the fragment between those two calls.
     */
    protected ScreenView controller;
    /**
     * Current progress dialog; each initDialog call replaces it with a freshly built one.
     */
    protected AlertDialog pDialog;
    /**
     * Set true here but cleared in onCreate, so the first onStart after creation skips
     * onStartReload.
     */
    protected boolean reloadOnStart;
    protected boolean replaced;
    /**
     * Action bar subtitle, filled from the "title" argument in readArguments.
     */
    protected String subtitle;
    /**
     * Whether the progress dialog should be up; packed into the retained state so a recreated
     * fragment shows it again.
     */
    private boolean dialogShown;
    /**
     * String resource shown in the dialog, defaulting to R.string.please_wait and carried across
     * recreation in the state's savedValue.
     */
    private int dialogMessageId;
    /**
     * While true, initDialog, showDialog and dismissDialog do nothing.
     */
    private boolean dialogDisabled;

    public ActionBarFragment() {
        new PreferencesManager();
        reloadOnStart = true;
        replaced = false;
        dialogMessageId = R.string.please_wait;
        dialogDisabled = false;
    }

    protected static Bundle createEmptyArguments() {
        return new Bundle();
    }

    /**
     * The "title" key is the one readArguments turns into the subtitle.
     */
    protected static Bundle createTitleArguments(String title) {
        Bundle arg = new Bundle();
        arg.putString("title", title);
        return arg;
    }

    @Override
    public void setArgs(Bundle args) {
        setArguments(args);
    }

    /**
     * Adds "fragment_type" to the fragment's own arguments bundle when one exists, so the result
     * also carries every original argument; otherwise a new bundle holds only the type.
     */
    @Override
    public Bundle getFragmentArgs() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable("fragment_type", getFragmentType());
        return args;
    }

    public ScreenView getFragmentController() {
        return this.controller;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void initDialog() {
        initDialog(getDialogMessageId());
    }

    /**
     * dialogShown is cleared only when a dialog was actually showing, so a later recreation will
     * not reopen it; with no dialog up the flag is left unchanged.
     */
    public void dismissDialog() {
        if (!dialogDisabled) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                dialogShown = false;
            }
        }
    }

    /**
     * Reached through restoreState only with a non-null state; copies back the dialog flag and the
     * message id that packNonConfigurationData stored in savedValue.
     */
    protected void loadNonConfigurationData(FT retainedState) {
        dialogShown = retainedState.dialogShown;
        dialogMessageId = retainedState.savedValue;
    }

    /**
     * Width reserved beside the subtitle, converted by DimensionUtil.toPixels in
     * setActionBarSubTitle.
     */
    protected int getActionBarWidth() {
        return DCApplication.getInstance().isDebugMode() ? 205 : 160;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must implement ScreenView; a failed cast is rethrown with the host's
        // description in the message.
        try {
            this.controller = (ScreenView) getLifecycleActivity();
        } catch (ClassCastException ex) {
            throw new ClassCastException(getLifecycleActivity().toString() + " ICheetahFragmentController<FT>");
        }

        replaced = false;
        setupListView();
        // Unchecked cast: the entry the host keeps under getName() must be of this subclass's FT
        // type.
        FT retainedState = (FT) getRetainedState();
        restoreState(retainedState);
        onStateLoaded(retainedState);
        setActionBarTitle();

        // Reopens the dialog with the restored message id when it was showing before recreation.
        if (dialogShown) {
            initDialog();
        }

        // Registered last, so host callbacks arrive only after state and title are in place.
        controller.addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
        // onStart sets the flag back to true, so every start except the first after creation runs
        // onStartReload.
        reloadOnStart = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // setOnClickListener marks the root clickable even with a null listener, so taps on empty
        // areas stop here instead of reaching views behind it.
        view.setOnClickListener(null);
        return view;
    }

    protected abstract int getLayoutId();

    /**
     * Closes a showing dialog without touching dialogShown, so a recreated fragment reopens it.
     */
    @Override
    public void onDestroyView() {
        if (controller != null) {
            controller.removeListener(this);
        }
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

        this.controller = null;
        super.onDestroyView();
    }

    /**
     * Makes sure the host holds a state entry under this name, and marks the fragment as replaced.
     */
    @Override
    public void onReplace() {
        controller.getStateOrCreate(getName());
        replaced = true;
    }

    @Override
    public void onStart() {
        // Turns off the refresh indicator before the fragment becomes visible if no sync is
        // running.
        updateProgressBarIndeterminateVisibility();
        isLandscape();
        super.onStart();
        // Trace: onCreate left the flag false, so the first start takes the else branch and sets
        // it true; the next onStart, after a stop, calls onStartReload.
        if (reloadOnStart) {
            onStartReload();
        } else {
            reloadOnStart = true;
        }
    }

    protected void onStartReload() {

    }

    @Override
    public void onSyncCompletedUIThread(Intent intent) {
        // A null intent or a missing "all_syncs_finished" extra counts as not finished, which
        // leaves the indicator on.
        boolean isFinished = (intent != null)
                ? intent.getBooleanExtra("all_syncs_finished", false)
                : false;
        if (controller != null && isFinished) {
            controller.setRefreshing(false);
        }
    }

    protected int getDialogMessageId() {
        return this.dialogMessageId;
    }

    /**
     * Fills the subclass's state object from createStateWrapper with the dialog flag, putting the
     * message id in savedValue.
     */
    protected FT packNonConfigurationData() {
        FT state = createStateWrapper();

        state.dialogShown = dialogShown;
        state.savedValue = dialogMessageId;
        return state;
    }

    @Override
    public FragmentState packState() {
        // A null wrapper from the subclass falls back to a plain FragmentState that carries only
        // the dialog flag.
        FragmentState retainedState = packNonConfigurationData();
        if (retainedState == null)
            retainedState = new FragmentState();
        retainedState.dialogShown = this.dialogShown;
        return retainedState;
    }

    @Override
    public void onApplicationSelected(RApplication rApp) {
    }

    protected void onDataReady() {
    }

    protected boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Nothing is drawn while detached or while the host reports isEmpty.
     */
    public void setActionBarTitle() {
        if (getLifecycleActivity() == null)
            return;

        if (controller.isEmpty())
            return;
        setActionBarSubTitle(getSubtitle());
    }

    @Override
    public void onBluetoothStateChanged(Intent bluetoothData) {

    }

    @Override
    public void rebuildSelf() {
    }

    /**
     * With no retained state, onNoRetainedState runs instead, so subclasses can set defaults
     * there.
     */
    protected void restoreState(FT retainedState) {
        if (retainedState != null)
            loadNonConfigurationData(retainedState);
        else
            onNoRetainedState();
    }

    protected void onNoRetainedState() {
    }

    /**
     * Called once the host is known and before the retained state is restored, so the list view
     * (headers, listeners) is ready for the data.
     */
    protected void setupListView() {
    }

    /**
     * Called after restoreState with the retained state (null when none was kept).
     */
    protected void onStateLoaded(FT retainedState) {
    }

    /**
     * Only ever switches the indicator off; a running sync leaves it as it is.
     */
    public void updateProgressBarIndeterminateVisibility() {
        if (!SyncHelper.isSyncing(getLifecycleActivity())) {
            if (controller != null) {
                controller.setRefreshing(false);
            }
        }
    }

    public void setActionBarSubTitle(String subTitle) {
        if (getLifecycleActivity() == null)
            return;
        if (controller.isEmpty())
            return;
        TextView subtitle = (TextView) getLifecycleActivity().findViewById(R.id.ab_subtitle);
        if (subtitle == null)
            return;
        // A null subtitle is shown as empty text and measures zero width.
        String ttl = subTitle == null
                ? ""
                : subTitle;
        subtitle.setText(ttl);
        Rect bounds = new Rect();
        TextPaint textPaint = subtitle.getPaint();
        // Measured with the TextView's own paint, so the width matches the drawn text.
        textPaint.getTextBounds(ttl, 0, ttl.length(), bounds);
        int width = bounds.width();
        int companyNameWidth = DimensionUtil.toPixels(getActionBarWidth());
        View view = getLifecycleActivity().findViewById(R.id.ab_icon);
        // The icon shows only in debug mode and when the screen fits the reserved width plus the
        // text; if toPixels(205) gave 410 px and the text measured 300 px, a 700 px screen hides
        // it and a 720 px screen shows it.
        if (!DCApplication.getInstance().isDebugMode()
                || ScreenUtil.getScreenWidth(getLifecycleActivity()) < companyNameWidth + width)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

    protected void readArguments(Bundle args) {
        if (args != null) {
            args.getInt("position", -1);
            args.getInt("subPosition", 0);
            // Only "title" is stored, as the subtitle.
            subtitle = args.getString("title");
        }
    }

    /**
     * Reshows the existing dialog only; nothing is built if initDialog has not run.
     */
    public void showDialog() {
        if (!dialogDisabled) {
            if (pDialog != null) {
                pDialog.show();
            }
        }
    }

    /**
     * Builds a new dialog from the progress_dialog layout each time and sets the message on the
     * inflated view before showing. It records msgId and dialogShown so that recreation can
     * rebuild it.
     */
    public void initDialog(int msgId) {
        if (dialogDisabled)
            return;

        dialogMessageId = msgId;
        AlertDialog.Builder pDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
        View pDialogView = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        TextView pDialogMessage = (TextView) pDialogView.findViewById(R.id.loading_msg);
        pDialogBuilder.setView(pDialogView);

        // A showing dialog is dismissed before its reference is replaced, so its window is not
        // left on screen with nothing able to close it.
        if (pDialog != null) {
            if (!pDialog.isShowing()) {
                pDialog = pDialogBuilder.create();
                pDialogMessage.setText(msgId);
                pDialog.show();
            } else {
                pDialog.dismiss();
                pDialog = pDialogBuilder.create();
                pDialogMessage.setText(msgId);
                pDialog.show();
            }
        } else {
            pDialog = pDialogBuilder.create();
            pDialogMessage.setText(msgId);
            pDialog.show();
        }

        dialogShown = true;
    }

    /**
     * Needs a non-null controller, which holds from onActivityCreated until onDestroyView.
     */
    protected FragmentState getRetainedState() {
        return controller.getStateOrCreate(getName());
    }

    @Override
    public boolean onMenuItemSelected(MenuItem selectedMenuItem) {
        return false;
    }

    @Override
    public boolean onDialogOkClick(DialogFragment dialog, String checkedId) {
        return true;
    }

    @Override
    public void onGroupsSyncCompletedUIThread() {

    }

    public abstract FragmentType getFragmentType();

    /**
     * Supplies the empty state object that packNonConfigurationData fills in.
     */
    protected abstract FT createStateWrapper();

    @Override
    public Fragment getSelfFragment() {
        return this;
    }

    @Override
    public void onNegativeButtonClicked(DialogInterface dialog, DialogType currentDialog) {
    }

    @Override
    public void onLastComment(int lastComment, String author, String message, String timestamp) {
    }

    @Override
    public void onPanelOpened() {
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onPanelClosed() {
    }

    @Override
    public void onPositiveButtonClicked(DialogInterface dialog, DialogType currentDialog) {
    }

    @Override
    public void onFilePickerResult(Selection result) {
    }

    @Override
    public void onRightMenuResult(int action, List<String> customData) {
    }

    @Override
    public void onNeutralButtonClicked(DialogInterface dialog, DialogType currentDialog) {
    }

    @Override
    public boolean usesRightMenu() {
        return false;
    }

    @Override
    public void onPermissionResult(String name, boolean granted) {
    }

    @Override
    public void onTermsButtonClicked(TermsDialogFragment.TermsButton button, UploadType uploadType) {
    }
}
