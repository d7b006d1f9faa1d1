/*
 * Base fragment, not list-based, that attaches to a ScreenView host in onActivityCreated. It
 * restores the retained state fetched under getName(), calls onStateLoaded, draws the subtitle,
 * reopens a dialog that was showing and registers as a listener. The retained state holds whether
 * the progress dialog was up and its message id. saveState writes that state back to the host
 * except during a configuration change or after onReplace. setDialogDisabled turns the dialog
 * calls off, and onDestroyView drops both the host and the dialog.
 */
package app.base.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public abstract class CheetahFragment<FT extends FragmentState> extends ScreenTrackingFragment implements FragmentCallbacks {
    /**
     * Set in onActivityCreated and cleared in onDestroyView.
     */
    @Nullable
    protected ScreenView controller;
    protected AlertDialog pDialog;
    /**
     * Created in onCreate, so it is null before then.
     */
    protected PreferencesManager helper;
    protected String subtitle;
    /**
     * onCreate clears it, so the first onStart after creation does not call onStartReload.
     */
    protected boolean reloadOnStart = true;
    protected boolean replaced = false;
    private boolean dialogShown;
    /**
     * Message used by the no-argument initDialog; stored in the retained state's savedValue.
     */
    private int dialogMessageId = R.string.please_wait;
    private boolean dialogDisabled = false;

    public boolean isDialogDisabled() {
        return dialogDisabled;
    }

    /**
     * While true, initDialog, showPDialog and dismissPDialog do nothing, so a dialog already
     * showing when this is set stays up until onDestroyView.
     */
    public void setDialogDisabled(boolean dialogDisabled) {
        this.dialogDisabled = dialogDisabled;
    }

    public static Bundle createTitleArguments(String title) {
        Bundle arg = new Bundle();
        arg.putString("title", title);
        return arg;
    }

    /**
     * dialogShown is cleared only when a dialog was actually showing.
     */
    public void dismissPDialog() {
        if (!dialogDisabled) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                dialogShown = false;
            }
        }
    }

    @Override
    public void setArgs(Bundle args) {
        setArguments(args);
    }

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

    /**
     * Also the key for the retained state, so every instance of the same class reads and writes
     * one entry on the host.
     */
    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void initDialog() {
        initDialog(getDialogMessageId());
    }

    protected int getActionBarWidth() {
        return DCApplication.getInstance().isDebugMode() ? 205 : 160;
    }

    /**
     * Accepts null so it can be called directly; restoreState passes only a non-null state.
     */
    protected void loadNonConfigurationData(@Nullable FT retainedState) {
        if (retainedState != null) {
            dialogShown = retainedState.dialogShown;
            dialogMessageId = retainedState.savedValue;
        }
    }

    protected int getDialogMessageId() {
        return this.dialogMessageId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The host must implement ScreenView; a failed cast is rethrown naming the host.
            this.controller = (ScreenView) getLifecycleActivity();
        } catch (ClassCastException ex) {
            throw new ClassCastException(getLifecycleActivity().toString() + " ICheetahFragmentController<FT>");
        }

        replaced = false;
        // Unchecked cast: the entry stored under getName() must be of this subclass's FT type.
        FT retainedState = (FT) getRetainedState();
        restoreState(retainedState);
        onStateLoaded(retainedState);
        setActionBarTitle();

        // Rebuilds the dialog with the restored message id.
        if (dialogShown) {
            initDialog();
        }

        // Registered last, so host callbacks arrive after state and title are restored.
        controller.addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new PreferencesManager();
        readArguments(getArguments());
        // Trace: the first onStart finds false and sets it to true; every later start calls
        // onStartReload.
        reloadOnStart = false;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // setOnClickListener marks the root clickable even with a null listener, so taps on empty
        // areas do not reach views behind it.
        view.setOnClickListener(null);
        return view;
    }

    protected abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        if (controller != null) {
            controller.removeListener(this);
        }

        // The window is released with the view; dialogShown is kept so recreation shows it again.
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // After this, showPDialog does nothing until initDialog builds a new dialog.
            pDialog = null;
        }

        this.controller = null;
        super.onDestroyView();
    }

    /**
     * Makes sure the host holds an entry under this name; replaced then stops saveState from
     * writing this instance's state over it.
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
        super.onStart();
        if (reloadOnStart) {
            onStartReload();
        } else {
            reloadOnStart = true;
        }
    }

    @Override
    public void onSyncCompletedUIThread(@Nullable Intent intent) {
        // A null intent or a missing "all_syncs_finished" extra counts as not finished.
        boolean isFinished = (intent != null)
                ? intent.getBooleanExtra("all_syncs_finished", false)
                : false;
        if (controller != null && isFinished) {
            controller.setRefreshing(false);
        }
    }

    protected void onStartReload() {

    }

    /**
     * Puts the dialog flag, and the message id in savedValue, into the subclass's state object
     * from createStateWrapper.
     */
    @NonNull
    protected FT packNonConfigurationData() {
        FT state = createStateWrapper();

        state.dialogShown = dialogShown;
        state.savedValue = dialogMessageId;
        return state;
    }

    protected void onNoRetainedState() {

    }

    /**
     * Called after restoreState, once the view exists, with the retained state (null when none was
     * kept); subclasses set up their views here.
     */
    protected void onStateLoaded(@Nullable FT retainedState) {
    }

    @Override
    public FragmentState packState() {
        // A null wrapper falls back to a plain FragmentState that carries only the dialog flag.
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

    @Override
    public void onBluetoothStateChanged(Intent bluetoothData) {

    }

    @Override
    public void rebuildSelf() {
    }

    /**
     * The icon shows only in debug mode and when the screen fits the reserved width plus the text;
     * if toPixels(160) gave 320 px and the text measured 400 px, a 700 px screen hides it and a
     * 740 px screen shows it. A null subtitle counts as empty text of zero width.
     */
    public void setActionBarSubTitle(String subTitle) {
        if (getLifecycleActivity() == null)
            return;
        if (controller.isEmpty())
            return;
        TextView subtitle = (TextView) getLifecycleActivity().findViewById(R.id.ab_subtitle);
        if (subtitle == null)
            return;
        String ttl = subTitle == null
                ? ""
                : subTitle;
        subtitle.setText(ttl);
        Rect bounds = new Rect();
        TextPaint textPaint = subtitle.getPaint();
        textPaint.getTextBounds(ttl, 0, ttl.length(), bounds);
        int width = bounds.width();
        int companyNameWidth = DimensionUtil.toPixels(getActionBarWidth());
        View view = getLifecycleActivity().findViewById(R.id.ab_icon);
        if (!DCApplication.getInstance().isDebugMode()
                || ScreenUtil.getScreenWidth(getLifecycleActivity()) < companyNameWidth + width)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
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

    /**
     * With no retained state, onNoRetainedState runs instead, so subclasses can set defaults
     * there.
     */
    protected void restoreState(@Nullable FT retainedState) {
        if (retainedState != null)
            loadNonConfigurationData(retainedState);
        else
            onNoRetainedState();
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

    @Override
    public void onNeutralButtonClicked(DialogInterface dialog, DialogType currentDialog) {
    }

    /**
     * Needs a non-null controller, which holds from onActivityCreated until onDestroyView.
     */
    protected FragmentState getRetainedState() {
        return controller.getStateOrCreate(getName());
    }

    @Override
    public boolean usesRightMenu() {
        return false;
    }

    public void onRightMenuOpen() {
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

    public void onRightMenuClose() {
    }

    @Override
    public void onPermissionResult(String name, boolean granted) {
    }

    @Override
    public void onTermsButtonClicked(TermsDialogFragment.TermsButton button, UploadType uploadType) {
    }

    /**
     * Reshows the existing dialog only; nothing is built if initDialog has not run.
     */
    public void showPDialog() {
        if (!dialogDisabled)
            if (pDialog != null) {
                pDialog.show();
            }
    }

    public Fragment getNewSearchedInstance(Bundle extraArgs, Bundle newArgs) {
        return null;
    }

    /**
     * Writes the packed state to the host under getName(), skipping while the activity changes
     * configuration and after onReplace. It needs an attached activity and a non-null controller.
     */
    protected void saveState() {
        if (getLifecycleActivity().isChangingConfigurations())
            return;
        if (replaced)
            return;
        this.controller.putState(getName(), packNonConfigurationData());
    }

    /**
     * Only "title" is read, as the subtitle.
     */
    protected void readArguments(@Nullable Bundle args) {
        if (args != null) {
            subtitle = args.getString("title");

        }
    }

    public abstract FragmentType getFragmentType();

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
    public void onRightMenuResult(int row, @Nullable List<String> customData) {
    }
}
