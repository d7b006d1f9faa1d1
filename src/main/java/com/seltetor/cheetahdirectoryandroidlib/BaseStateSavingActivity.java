/*
 * Base activity that keeps its state and running tasks in a fragment found or added under the tag
 * "state_keeper", reachable by subclasses as stateKeeper. onCreate finds or adds that fragment,
 * then calls restoreState with the stored activity state when the fragment already existed, or
 * with null on a fresh start. onStop clears the active flag and stores the state built by
 * captureState. Task starts, screen opening and per-name fragment state all go through the keeper.
 * Most of the view contract is implemented as empty methods or fixed return values for subclasses
 * to override.
 */
package com.seltetor.cheetahdirectoryandroidlib;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;

import tasks.TaskResult;

import app.ui.ScreenView;

import listeners.FragmentCallbacks;
import listeners.FragmentNavigationHost;
import listeners.TaskCallbacks;

import dialogs.ErrorDialog;
import dialogs.SimpleDialog;
import dialogs.MessageDialog;

import app.task.TaskManagerFragment;

import state.DialogType;
import state.FragmentState;

import state.ActivityState;

import app.homepage.BaseTask;

import tasks.SignOutTask;

public abstract class BaseStateSavingActivity<AT extends ActivityState, FT extends FragmentState> extends BaseCheetahHostActivity implements ScreenView {
    /**
     * Assigned in ensureStateKeeper during onCreate; it is null before that, which executeTask
     * checks for.
     */
    protected FragmentNavigationHost stateKeeper;
    /** True while started: task results are delivered and fragments may be replaced. */
    private boolean active;

    /**
     * Returns whether the fragment was already present, which onCreate uses to choose between
     * restoring stored state and starting from null.
     */
    private boolean ensureStateKeeper() {
        boolean result = false;
        // Find the retained fragment on activity restarts
        FragmentManager fm = getSupportFragmentManager();
        Fragment stateKeepFr = fm.findFragmentByTag("state_keeper");
        // Computed before any fragment is created, so a newly added keeper reports false.
        result = stateKeepFr != null;
        if (stateKeepFr == null) {
            // Create (and add) the retained fragment
            stateKeepFr = new TaskManagerFragment();
            // commit() is asynchronous, so the new fragment is not yet attached when the cast
            // below and restoreState run.
            fm.beginTransaction().add(stateKeepFr, "state_keeper")
                    .commit();

        }
        try {
            stateKeeper = (FragmentNavigationHost) stateKeepFr;
        } catch (ClassCastException e) {
            // A fragment under this tag that is not a FragmentNavigationHost fails here with a
            // message naming it.
            throw new ClassCastException(stateKeepFr.toString() + " should implement ITaskAndStateKeeper intefrace");
        }
        return result;
    }

    public Bundle getSavedBundle(String id) {
        return stateKeeper.getBundle(id);
    }

    protected void saveState() {
        // Subclasses override saveState, call this first, then add their listener's state.
        AT curState = captureState();
        stateKeeper.saveActivityState(curState);
    }

    @Override
    public FragmentState getStateOrCreate(String key) {
        return stateKeeper.retrieveState(key);
    }

    @Override
    public String getName() {
        // The fully qualified class name serves as the target name that task results and
        // SignOutTask are matched against.
        return getClass().getName();
    }

    @Override
    public FragmentState getState(String key) {
        return stateKeeper.getState(key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean exists = ensureStateKeeper();
        if (exists) {
            // Unchecked cast: the stored state is assumed to be of this activity's AT type.
            restoreState((AT) stateKeeper.getActivityState());
        } else {
            // restoreState must accept null on a fresh start.
            restoreState(null);
        }
    }

    protected abstract AT captureState();

    protected abstract void restoreState(AT state);

    @NonNull
    protected abstract AT createState();

    @Override
    protected void onStart() {
        // The flag is raised before super.onStart and lowered before saveState in onStop.
        active = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        active = false;
        saveState();
        super.onStop();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Lets callers set the flag outside the onStart and onStop pair.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public Bundle getExtras() {
        Bundle extras = getIntent().getExtras();
        // Never returns null: an intent without extras yields an empty Bundle.
        return extras != null ? extras : new Bundle();
    }

    @Override
    public void openScreen(Class screenClass, String screenName) {
        stateKeeper.startScreen(screenClass, this, screenName);
    }

    @Override
    public void startTask(BaseTask task) {
        stateKeeper.execute(task);
    }

    @Override
    public void startTaskAsync(BaseTask task) {
        stateKeeper.executeAsync(task);
    }

    /** Signs the session out on the server and locally; the result comes back as LogoutUser. */
    @Override
    public void logout() {
        executeTask(new SignOutTask(getName(), getContactId(), getToken()));
    }

    /** Shows a dialog fragment over this activity, tagged with its class name. */
    public void addDialog(DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    public void showErrorDialog(String description) {
        addDialog(ErrorDialog.newInstance(description));
    }

    public void showMessageDialog(String message) {
        addDialog(MessageDialog.newInstance(message));
    }

    @Override
    public void showMessage(String message, int duration) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onBackPressedHandled() {

    }

    @Override
    public boolean canHandle(TaskResult taskResult) {
        // The base claims every result; subclasses narrow this by target name or listener.
        return true;
    }

    @Override
    public void putState(String name, FragmentState state) {
        // The keeper's saveState takes the state first and the name second.
        stateKeeper.saveState(state, name);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void showDetails(String title, String message, String positive, String neutral, String negative, DialogType type) {
        // The buttons report back with the type through SimpleDialog.ButtonListener (the host activity).
        addDialog(SimpleDialog.newInstance(title, message, positive, negative, neutral, type));
    }

    @Override
    public void setRefreshing(boolean b) {

    }

    @Override
    public FragmentCallbacks getCurrentListener() {
        return null;
    }

    @Override
    public void saveValue(String splitId, String currentSplit) {

    }

    @Override
    public TaskCallbacks getAdapterHelper() {
        return null;
    }

    @Override
    public void refreshContent() {

    }

    @Override
    public String getToken() {
        // Returns the token field inherited from the host activity.
        return token;
    }

    @Override
    public void showSubItem(AppSubItem subItem) {

    }

    @Override
    public void replaceFragment(Fragment fragment) {

    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public int indexOfItem(String name) {
        return 0;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setVisibleState(boolean state) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void setTabPosition(int curPosition) {

    }

    @Override
    public void setSubtitle(String title) {

    }

    @Override
    public void setEnabledState(boolean b) {

    }

    @Override
    protected void handleIntent(Intent paramIntent) {

    }

    @Override
    public Long getSessionContactId() {
        // The session's contact id.
        return getContactId();
    }

    @Override
    public void showFragment(Fragment fragment, String key) {

    }

    public void executeTask(BaseTask task) {
        // Before onCreate has set up the keeper, the task is dropped without error.
        if (stateKeeper != null)
            stateKeeper.execute(task);
    }

    @Override
    public void addListener(FragmentCallbacks dispatchingFt) {

    }

    @Override
    public void removeListener(FragmentCallbacks dispatchingFt) {

    }

    @Override
    public void clearBackStack() {

    }

    @Override
    public String getSelectedName() {
        return null;
    }
}
