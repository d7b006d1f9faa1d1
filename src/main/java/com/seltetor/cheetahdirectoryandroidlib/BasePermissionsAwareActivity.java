package com.seltetor.cheetahdirectoryandroidlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.homepage.BaseTask;
import permissions.ui.PermissionsDialogFragment;
import preferences.PreferencesManager;
import state.ActivityState;
import state.DialogType;
import state.FragmentState;

/**
 * Base of the navigation host: keeps the retained activity state, the launch extras and the
 * toolbar progress bar, and runs runtime permission requests. Declares the navigation contract its
 * subclass fills in.
 */
public abstract class BasePermissionsAwareActivity<AT extends ActivityState, FT extends FragmentState>
        extends BaseStateSavingActivity<AT, FT> {

    private static final int PERMISSION_REQUEST_CODE = 7001;

    /** The retained state object; the subclass copies its fields in and out of it. */
    protected AT retainedState;
    /** A mutable copy of the launch extras (see createExtras). */
    protected Bundle extras;
    /** Skips the automatic user-data send on the next start. */
    protected boolean skipAutoCheckIn;
    /** True when the content was built without retained state. */
    protected boolean isFirstInit;
    protected boolean mResumed;
    protected ProgressBar progressBar;
    protected final Settings settings = new Settings();

    /** Navigation-screen settings kept in their own preferences file. */
    public static class Settings {
        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("navigation_settings", Context.MODE_PRIVATE);
        }

        /** Whether the application's own theme (DCApplication.platformType) is applied. */
        public boolean useCustomTheme() {
            return DCApplication.getInstance2().getResources().getBoolean(R.bool.use_custom_theme);
        }

        public void setSyncFlag(Context context, boolean value) {
            prefs(context).edit().putBoolean("sync_flag", value).apply();
        }

        public void setReloadFlag(Context context, boolean value) {
            prefs(context).edit().putBoolean("reload_flag", value).apply();
        }

        /** Makes the next sync a full one. */
        public void resetSync() {
            new PreferencesManager().setFullSyncCompleted(false);
        }
    }

    /**
     * Keeps the retained state (a fresh one when there is none); the subclass builds its content
     * from the state it is given, null on a first start.
     */
    @Override
    protected void restoreState(AT state) {
        retainedState = state != null ? state : createState();
    }

    @Override
    protected AT captureState() {
        return retainedState;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
    }

    @Override
    protected void onPause() {
        mResumed = false;
        super.onPause();
    }

    /** This activity while it can still show windows, else null. */
    public BasePermissionsAwareActivity<AT, FT> getActivityOrNull() {
        return isFinishing() || isDestroyed() ? null : this;
    }

    /** A copy of the launch extras that the activity may change. */
    protected Bundle createExtras() {
        Bundle launch = getIntent().getExtras();
        return launch != null ? new Bundle(launch) : new Bundle();
    }

    /** Reloads the session values (contact, token, names) when the content is built anew. */
    protected void refreshState(boolean firstInit) {
        if (firstInit)
            loadSession();
    }

    protected void setLoadingVisible(boolean visible) {
        if (progressBar != null)
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A sync-dependent action (such as sign-out) ended: the loading indicator goes away. */
    protected void refreshAfterSync() {
        setLoadingVisible(false);
    }

    /** Removes every screen shown in the content frame and empties the fragment back stack. */
    protected void clearFragments() {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment content = fm.findFragmentById(R.id.content_frame);
        if (content != null)
            fm.beginTransaction().remove(content).commitNow();
    }

    /** Runs a task handed over in a result's data. */
    protected void dispatchTask(Object data) {
        if (data instanceof BaseTask)
            executeTask((BaseTask) data);
    }

    /** The named fragment is current again: results kept for it while away are delivered. */
    protected void setCurrentFragmentName(String name) {
        stateKeeper.deliverPending(name);
    }

    protected void enableSwipe(boolean enable) {
        setSlidingEnabled(enable);
    }

    protected void onBackPressedCompat() {
        pressBack();
    }

    protected void reload() {
        recreate();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (handleOptionsItem(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    /** Menu items the host handles itself; false lets the framework handle the item. */
    public boolean handleOptionsItem(MenuItem item) {
        return false;
    }

    // ================================ Permissions ================================

    public void requestPermission(String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE)
            return;
        PreferencesManager prefs = new PreferencesManager();
        boolean anyGranted = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            // A denial leaves the count as it is: the explainer counted the request when its row
            // was tapped (PermissionsDialogFragment.onPermissionRequested).
            if (granted) {
                prefs.resetPermissionResult(permissions[i]);
                anyGranted = true;
            }
            onPermissionResult(permissions[i], granted);
        }
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof PermissionsDialogFragment)
                ((PermissionsDialogFragment) f).onPermissionsUpdated(anyGranted);
        }
    }

    public void onPermissionResult(String permission, boolean granted) {
    }

    // ============================ Navigation contract ============================

    public abstract void triggerBack();

    public abstract void pressBack();

    public abstract void setSwipeEnabled(boolean enable);

    public abstract void setSlidingEnabled(boolean shouldSlide);

    public abstract void toggleSidePanel();

    public abstract boolean isSidePanelOpen();

    public abstract void popFragmentIfShown();

    public abstract void setBottomFrameHeight(int height);

    public abstract void requestReload();

    public abstract String getNavTitle();

    public abstract String getNavSubtitle();

    public abstract int getBadgeCount(String key);

    public abstract void setBadgeCount(String key, int value);

    public abstract void showButtonDialog(String positiveButtonLabel, String negativeButtonLabel, String tag,
                                          String message, String title, DialogType dialogType);

    public abstract void showTitledDialog(String title, String description);

    /** The user asked to sign out. */
    protected abstract void onSignOut();

    @Override
    public void logout() {
        onSignOut();
    }

    /** Shares the app's log file. */
    protected abstract void shareLog();
}
