/*
 * Stores and returns per-fragment state and bundles by name, stores and returns activity state,
 * and attaches or detaches a BaseScreenView.
 */
package listeners;

import android.os.Bundle;

import androidx.annotation.Nullable;

import state.ActivityState;
import state.FragmentState;
import app.ui.BaseScreenView;

public interface FragmentNavigationCallbacks {
    /**
     * Callers must handle null, because the annotation allows a tag to have no bundle.
     */
    @Nullable
    Bundle getBundle(String fragmentTag);

    @Nullable
    ActivityState getActivityState();

    void detach();

    void attach(BaseScreenView view);

    /**
     * getState and retrieveState both look up by name and may return null.
     */
    @Nullable
    FragmentState getState(String fragmentTag);

    void saveState(FragmentState fragmentState, String fragName);

    void saveActivityState(ActivityState activityState);

    @Nullable
    FragmentState retrieveState(String fragName);
}
