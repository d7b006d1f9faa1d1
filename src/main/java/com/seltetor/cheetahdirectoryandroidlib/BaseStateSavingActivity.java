package com.seltetor.cheetahdirectoryandroidlib;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;

import results.TaskResult;

import app.ui.ScreenView;

import listeners.AdapterHelper;
import listeners.FragmentCallbacks;
import listeners.FragmentNavigationHost;

import app.task.TaskManagerFragment;

import model.DialogType;
import model.FragmentState;

import state.ActivityState;

import app.homepage.BaseTask;

/**
 * Keeps activity and fragment state in a fragment tagged "state_keeper" that outlives activity
 * restarts. Most ScreenView methods here are no-ops or return null, false or 0 for subclasses to
 * override.
 */
public abstract class BaseStateSavingActivity<AT extends ActivityState, FT extends FragmentState> extends BaseDirectoryHostActivity implements ScreenView {
    protected FragmentNavigationHost stateKeeper;

    /**
     * Returns true only when the keeper fragment already existed, meaning the activity was
     * recreated. commit() is asynchronous, so a new keeper may not be findable by tag until the
     * transaction runs.
     */
    private boolean ensureStateKeeper() {
        boolean result = false;
        // Find the retained fragment on activity restarts
        FragmentManager fm = getSupportFragmentManager();
        Fragment stateKeepFr = fm.findFragmentByTag("state_keeper");
        result = stateKeepFr != null;
        if (stateKeepFr == null) {
            // Create (and add) the retained fragment
            stateKeepFr = new TaskManagerFragment();
            fm.beginTransaction().add(stateKeepFr, "state_keeper")
                    .commit();

        }
        // A keeper that is not a FragmentNavigationHost fails here with a ClassCastException.
        try {
            stateKeeper = (FragmentNavigationHost) stateKeepFr;
        } catch (ClassCastException e) {
            throw new ClassCastException(stateKeepFr.toString() + " should implement ITaskAndStateKeeper intefrace");
        }
        return result;
    }

    public Bundle getSavedBundle(String id) {
        return stateKeeper.getBundle(id);
    }

    protected void saveState() {
        AT curState = captureState();
        // Runs from onStop, so the captured state reaches the keeper before the activity can be
        // destroyed.
        stateKeeper.saveActivityState(curState);
    }

    @Override
    public FragmentState retrieveState(String key) {
        return stateKeeper.retrieveState(key);
    }

    @Override
    public String getName() {
        // The fully qualified class name acts as this screen's routing key for task results and
        // stored state.
        return getClass().getName();
    }

    @Override
    public FragmentState getState(String key) {
        return stateKeeper.getState(key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restoreState gets the state kept from the previous instance, or null on a first start.
        // The cast to AT is unchecked.
        boolean exists = ensureStateKeeper();
        if (exists) {
            restoreState((AT) stateKeeper.getActivityState());
        } else {
            restoreState(null);
        }
    }

    protected abstract AT captureState();

    protected abstract void restoreState(AT state);

    @NonNull
    protected abstract AT createState();

    @Override
    protected void onStop() {
        saveState();
        super.onStop();
    }

    @Override
    public AppCompatActivity asActivity() {
        return this;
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
    public boolean onTaskResult(TaskResult taskResult) {
        // By default every task result counts as consumed.
        return true;
    }

    @Override
    public void putState(String name, FragmentState state) {
        stateKeeper.storeState(state, name);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void showDetails(String currentImageUrl, String parsedUrl, String newItemTitle, String currentItemMessageId, String oldItemMessageId, DialogType type) {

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
    public AdapterHelper getAdapterHelper() {
        return null;
    }

    @Override
    public void refreshContent() {

    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public void showSubItem(AppSubItem subItem) {

    }

    @Override
    public void openFragment(Fragment fragment) {

    }

    @Override
    public String getFirstName() {
        return null;
    }

    @Override
    public int indexOfItem(String name) {
        return 0;
    }

    @Override
    public void updateTitle(String title) {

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
    public void updateSubtitle(String title) {

    }

    @Override
    public void setEnabledState(boolean b) {

    }

    @Override
    protected void handleIntent(Intent paramIntent) {

    }

    @Override
    public Long getSelectedId() {
        return null;
    }

    @Override
    public void showFragment(Fragment fragment, String key) {

    }

    @Override
    public void executeTask(BaseTask task) {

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
    public String getLastName() {
        return null;
    }
}
