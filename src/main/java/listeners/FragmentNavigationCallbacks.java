package listeners;

import android.os.Bundle;

import androidx.annotation.Nullable;

import activity.ActivityState;
import model.FragmentState;
import app.ui.BaseScreenView;

/**
 * Every getter here is nullable, so callers must check the result before using it.
 */
public interface FragmentNavigationCallbacks {
    @Nullable
    Bundle getArgs(String fragmentTag);

    @Nullable
    ActivityState getActivityState();

    void popAll();

    void registerScreen(BaseScreenView view);

    /**
     * getState and findState both look up by name and may return null.
     */
    @Nullable
    FragmentState getState(String fragmentTag);

    void saveState(FragmentState fragmentState, String fragName);

    void setActivityState(ActivityState activityState);

    @Nullable
    FragmentState findState(String fragName);
}
