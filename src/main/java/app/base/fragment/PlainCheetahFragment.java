/*
 * Minimal base fragment, built directly on Fragment, for screens hosted by a ListScreenView.
 * onActivityCreated casts the host, restores a position from the state stored under getName() and
 * registers as an item listener; onDestroyView removes that listener again. Entering slides in
 * from the bottom and leaving slides out to the top. A reload hook runs on every start except the
 * first after creation. The retained state carries only the position, in savedValue.
 */
package app.base.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.seltetor.cheetahdirectoryandroidlib.R;
import com.filestack.android.Selection;

import dialogs.TermsDialogFragment;
import listeners.FragmentStateListener;
import state.DialogType;
import state.FragmentState;
import state.FragmentType;
import types.UploadType;
import app.ui.ListScreenView;

public abstract class PlainCheetahFragment<FT extends FragmentState> extends Fragment implements FragmentStateListener {
    /**
     * Set in onActivityCreated and cleared in onDestroyView.
     */
    protected ListScreenView controller;
    /**
     * Round-trips through the retained state's savedValue; it keeps its current value when no
     * state is given.
     */
    private int position;

    /**
     * onCreate clears it, so the first onStart after creation does not call reloadData.
     */
    protected boolean reloadOnStart = true;

    /** The hosting activity, or null while the fragment is not attached. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public void setArgs(Bundle args) {
        setArguments(args);
    }

    /**
     * Adds "fragment_type" to the fragment's own arguments bundle when one exists, so the result
     * also carries the original arguments.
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

    /**
     * Registers for item callbacks only after the state is loaded; onDestroyView removes the
     * registration.
     */
    protected void restoreState(FT state) {
        loadNonConfigurationData(state);
        controller.addItemListener(this);
    }

    protected void loadNonConfigurationData(FT retainedState) {
        if (retainedState != null) position = retainedState.savedValue;
    }

    protected abstract FT createStateWrapper();

    public abstract FragmentType getFragmentType();

    protected FragmentState loadRetainedState() {
        return controller.getStateOrCreate(getName());
    }

    // The values are read but not kept.
    protected void readArguments(Bundle args) {
        if (args != null) {
            args.getInt("position", -1);
            args.getInt("subPosition", 0);
            args.getString("title");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The host must implement ListScreenView; a failed cast is rethrown naming the host.
            controller = (ListScreenView) getLifecycleActivity();
        } catch (ClassCastException ex) {
            throw new ClassCastException(getLifecycleActivity().toString() + " ICheetahFragmentController<FT>");
        }
        // Unchecked cast: the entry stored under getName() must be of this subclass's FT type.
        restoreState((FT) loadRetainedState());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
        reloadOnStart = false;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Entering uses slide_from_bottom_enter and leaving uses slide_from_top_exit.
        int animatorId = enter ? R.animator.slide_from_bottom_enter : R.animator.slide_from_top_exit;
        Animator animator = AnimatorInflater.loadAnimator(getLifecycleActivity(), animatorId);
        // On exit the host is added as the animator's listener, so it must implement
        // Animator.AnimatorListener or the cast throws.
        if (!enter && getLifecycleActivity() != null) {
            animator.addListener((Animator.AnimatorListener) getLifecycleActivity());
        }
        return animator;
    }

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
        if (controller != null)
            controller.removeItemListener(this);
        controller = null;
        super.onDestroyView();
    }

    @Override
    public void onReplace() {
        // Only makes sure the host holds a state entry under this name.
        controller.getStateOrCreate(getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Trace: the first onStart finds false and sets it to true; every later start calls
        // reloadData.
        if (reloadOnStart) {
            reloadData();
        } else {
            reloadOnStart = true;
        }
    }

    protected void reloadData() {

    }

    /**
     * Packs the position into the subclass's state object as savedValue.
     */
    protected FT packNonConfigurationData() {
        FT state = createStateWrapper();
        state.savedValue = position;
        return state;
    }

    @Override
    public FragmentState packState() {
        FT retainedState = packNonConfigurationData();
        // A null wrapper falls back to a plain FragmentState.
        return retainedState != null ? retainedState : new FragmentState();
    }

    @Override
    public Fragment getSelfFragment() {
        return this;
    }

    @Override
    public boolean onDialogOkClick(DialogFragment dialog, String checkedId) {
        return true;
    }

    @Override
    public void onPositiveButtonClicked(DialogInterface dialog, DialogType currentDialog) {

    }

    @Override
    public void onNegativeButtonClicked(DialogInterface dialog, DialogType currentDialog) {

    }

    @Override
    public void onNeutralButtonClicked(DialogInterface dialog, DialogType currentDialog) {

    }

    @Override
    public void onGroupsSyncCompletedUIThread() {

    }

    @Override
    public void onPanelOpened() {

    }

    @Override
    public void onTermsButtonClicked(TermsDialogFragment.TermsButton button, UploadType uploadType) {

    }

    @Override
    public void onBluetoothStateChanged(Intent bluetoothData) {

    }

    @Override
    public void onPanelClosed() {

    }

    @Override
    public void onFilePickerResult(Selection selection) {

    }

    @Override
    public void rebuildSelf() {

    }

    @Override
    public void onSyncCompletedUIThread(Intent intent) {

    }
}
