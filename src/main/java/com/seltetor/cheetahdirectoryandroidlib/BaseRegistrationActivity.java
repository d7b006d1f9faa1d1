/*
 * Drives a two-stage sign-in screen that swaps between a registration fragment and an activation
 * fragment, tracking which one is current in `stage`. A single registered listener (actionTaker)
 * receives the task results addressed to its name and is told before each fragment swap, and its
 * packed state is saved alongside the activity state. Results addressed to the activity's own name
 * go to the subclass's handleTaskResult. The view contract's showDetailLoading and
 * hideDetailLoading are reused to move back to registration and forward to activation. Layout
 * inflation and attaching to the state keeper happen in restoreState, which the base class calls
 * from onCreate.
 */
package com.seltetor.cheetahdirectoryandroidlib;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.seltetor.cheetahdirectoryandroidlib.fragment.ActivationFragment;
import com.seltetor.cheetahdirectoryandroidlib.fragment.RegistrationFragment;

import tasks.TaskResult;

import app.ui.DetailScreenView;

import state.ActivityState;
import state.RegistrationStage;

import listeners.FragmentCallbacks;
import listeners.InfoDialogCallbacks;

import state.FragmentState;

import transactions.DialogTransactions;

import app.homepage.BaseTask;

public abstract class BaseRegistrationActivity<AT extends ActivityState, FT extends FragmentState> extends BaseStateSavingActivity<AT, FT> implements DetailScreenView {
    protected boolean registrationPending = false;
    /**
     * Starts at Registration; createStageFragment and getStageName both read it, so it must be set
     * before either is called.
     */
    protected RegistrationStage stage = RegistrationStage.Registration;
    /**
     * Set by addListener and cleared by removeListener; while null, results are matched only
     * against this activity's name.
     */
    protected InfoDialogCallbacks actionTaker;
    /** The signed-in contact's id, display name, and whether a session is stored. */
    protected Long detailId;
    protected String detailTitle;
    protected boolean detailShown;

    public BaseRegistrationActivity() {

    }

    @NonNull
    @Override
    protected AT captureState() {
        // Always a fresh state from createState, so none of this class's fields are carried over;
        // the listener's own state is stored separately in saveState.
        return createState();
    }

    @Override
    protected void saveState() {
        // The base stores the activity state first, then the listener's packed state is filed
        // under the listener's name so it can later be fetched by that name.
        super.saveState();
        if (actionTaker != null)
            stateKeeper.saveState(actionTaker.packState(), actionTaker.getName());
    }

    @Override
    public boolean canHandle(TaskResult taskResult) {
        // Returns true when the action taker or this activity consumed the result, so the keeper
        // does not keep it for a later delivery.
        if (actionTaker != null && actionTaker.getName().equals(taskResult.getTargetName())) {
            actionTaker.onTaskCompleted(taskResult);
            return true;
        } else if (taskResult.getTargetName().equals(getName())) {
            handleTaskResult(taskResult);
            return true;
        }
        return false;
    }

    public abstract void handleTaskResult(TaskResult taskResult);

    /**
     * Any stage other than Registration yields an ActivationFragment.
     */
    protected Fragment createStageFragment() {
        if (stage == RegistrationStage.Registration)
            return new RegistrationFragment();
        return new ActivationFragment();
    }

    /**
     * The returned name is used as the fragment tag by showDetailLoading and hideDetailLoading.
     */
    protected String getStageName() {
        if (stage == RegistrationStage.Registration)
            return "registration";
        return "activation";
    }

    @Override
    public void setVisibleState(boolean b) {
    }


    /**
     * Notifies the action taker before the swap. Differs from showFragment only in the last flag
     * passed to DialogTransactions.replace.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        if (actionTaker != null)
            actionTaker.onReplace();
        DialogTransactions.replace(fragment,
                getSupportFragmentManager(), tag, false,
                false);
    }

    @Override
    public void showDetailLoading() {
        SessionHelper.reset();
        stage = RegistrationStage.Registration;
        // With two or more back stack entries, popping returns to the earlier fragment instead of
        // stacking a new registration fragment; with one or zero entries, a fresh
        // RegistrationFragment replaces the current one.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            replaceFragment(new RegistrationFragment(),
                    getStageName());
        }
    }

    @Override
    public void showFragment(Fragment fragment, String tag) {
        if (actionTaker != null)
            actionTaker.onReplace();
        DialogTransactions.replace(fragment, getSupportFragmentManager(), tag, false, true);
    }

    @Override
    public void hideDetailLoading() {
        // The stage is changed before getStageName runs, so the fragment is tagged "activation".
        stage = RegistrationStage.Activation;
        showFragment(new ActivationFragment(), getStageName());
    }


    @Override
    public void executeTask(BaseTask task) {
        stateKeeper.execute(task);
    }

    @Override
    public void removeListener(FragmentCallbacks listener) {
        // Compared by identity, so removing a different listener leaves the current one in place.
        if (actionTaker == listener) {
            actionTaker = null;
        }
    }

    @Override
    public void addListener(FragmentCallbacks l) {
        try {
            // A listener that is not InfoDialogCallbacks fails here with a message naming it; a
            // null listener casts fine and clears actionTaker.
            actionTaker = (InfoDialogCallbacks) l;
        } catch (ClassCastException e) {
            throw new ClassCastException(l.toString()
                    + " must implement IRegActionTaker");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Checked after the default back handling, so the activity finishes once at most one back
        // stack entry remains.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1)
            finish();
    }

    @Override
    protected void onDestroy() {
        // Detached before the activity is torn down; restoreState attaches again on the next
        // creation.
        stateKeeper.detach();
        super.onDestroy();
    }

    @Override
    protected void restoreState(AT savedState) {
        // The saved state is not read here; only the layout is set and the keeper attached.
        setContentView(R.layout.activity_directory_entry_point);
        stateKeeper.attach(this);
    }

    /**
     * The login code has expired: back to the registration stage to ask for a new one.
     */
    protected void handleCodeExpired() {
        // Resets the session, sets the stage back to Registration and either pops or replaces, as
        // showDetailLoading does.
        showDetailLoading();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Pending results are delivered for only one name per resume: the listener's if one is
        // registered, otherwise the activity's.
        if (actionTaker != null)
            stateKeeper.deliverPending(actionTaker.getName());
        else
            stateKeeper.deliverPending(getName());
    }
}
