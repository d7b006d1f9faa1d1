package com.seltetor.cheetahdirectoryandroidlib;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.seltetor.cheetahdirectoryandroidlib.fragment.ActivationFragment;
import com.seltetor.cheetahdirectoryandroidlib.fragment.RegistrationFragment;

import results.TaskResult;

import app.ui.DetailScreenView;

import state.ActivityState;
import state.RegistrationStage;

import listeners.FragmentCallbacks;
import listeners.InfoDialogCallbacks;

import model.FragmentState;

import utils.GroupDialogs;

import app.homepage.BaseTask;

/**
 * Hosts the two registration stages, registration then activation. Task results go first to the
 * registered action taker, matched by its name, then to this activity's own handler.
 */
public abstract class BaseRegistrationActivity<AT extends ActivityState, FT extends FragmentState> extends BaseLoginStateManagingActivity<AT, FT> implements DetailScreenView {
    protected boolean registrationPending = false;
    protected RegistrationStage stage = RegistrationStage.Registration;
    protected InfoDialogCallbacks actionTaker;

    public BaseRegistrationActivity() {

    }

    @NonNull
    @Override
    protected AT createInitialState() {
        return buildDefaultState();
    }

    @Override
    protected void saveLoginState() {
        // After the base login state, also store the action taker's packed state under its own
        // name so it can be looked up by that name later.
        super.saveLoginState();
        if (actionTaker != null)
            loginStateKeeper.storeState(actionTaker.packState(), actionTaker.getName());
    }

    @Override
    public boolean onTaskResult(TaskResult taskResult) {
        // Returns true only when the action taker consumed the result. A result addressed to this
        // activity is handled but still returns false.
        if (actionTaker != null && actionTaker.getName().equals(taskResult.getTargetName())) {
            actionTaker.onTaskCompleted(taskResult);
            return true;
        } else if (taskResult.getTargetName().equals(getName())) {
            handleTaskResult(taskResult);
        }
        return false;
    }

    public abstract void handleTaskResult(TaskResult taskResult);

    /**
     * Any stage other than Registration yields the activation fragment.
     */
    protected Fragment createStageFragment() {
        if (stage == RegistrationStage.Registration)
            return new RegistrationFragment();
        return new ActivationFragment();
    }

    /**
     * These names double as fragment tags in replaceFragment and showFragment.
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
     * passed to GroupDialogs.replace.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        if (actionTaker != null)
            actionTaker.onReplace();
        GroupDialogs.replace(fragment,
                getSupportFragmentManager(), tag, false,
                false);
    }

    @Override
    public void showDetailLoading() {
        // Resets the session and goes back to the registration stage. Pops when more than one back
        // stack entry exists, otherwise replaces with a fresh registration fragment.
        SessionHelper.reset();
        stage = RegistrationStage.Registration;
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
        GroupDialogs.replace(fragment, getSupportFragmentManager(), tag, false, true);
    }

    @Override
    public void hideDetailLoading() {
        // The stage is set before getStageName() so the fragment is tagged "activation".
        stage = RegistrationStage.Activation;
        showFragment(new ActivationFragment(), getStageName());
    }


    @Override
    public void executeTask(BaseTask task) {
        loginStateKeeper.execute(task);
    }

    @Override
    public void addListener(FragmentCallbacks listener) {
        if (actionTaker == listener) {
            actionTaker = null;
        }
    }

    @Override
    public void removeListener(FragmentCallbacks l) {
        try {
            actionTaker = (InfoDialogCallbacks) l;
        } catch (ClassCastException e) {
            throw new ClassCastException(l.toString()
                    + " must implement IRegActionTaker");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1)
            finish();
    }

    @Override
    protected void onDestroy() {
        // Detach before super.onDestroy so the keeper drops this activity before teardown.
        loginStateKeeper.detach();
        super.onDestroy();
    }

    @Override
    protected void restoreLoginState(AT savedState) {
        setContentView(R.layout.activity_directory_entry_point);
        loginStateKeeper.attach(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Report resumption under the action taker's name when one is registered, which matches
        // the target-name routing in onTaskResult.
        if (actionTaker != null)
            loginStateKeeper.notifyResumed(actionTaker.getName());
        else
            loginStateKeeper.notifyResumed(getName());
    }
}
