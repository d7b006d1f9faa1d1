package listeners;

import androidx.fragment.app.Fragment;

public interface FragmentHostCallbacks
        extends TaskCompletedCallbacks {
    void onHostStarted();

    Fragment findFragment(String tag);

    void onHostStopped();

    boolean isReady();

    /**
     * Also declared in FragmentCallbacks, so one implementation can satisfy both interfaces.
     */
    void onGroupsSyncCompletedUIThread();
}
