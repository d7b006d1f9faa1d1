/*
 * Host-side contract: refresh, reload, readiness, lookup by tag, and task completion with named
 * state.
 */
package listeners;

import androidx.fragment.app.Fragment;

public interface FragmentHostCallbacks
        extends TaskCompletedCallbacks {
    void onResumeRefresh();

    Fragment findFragment(String tag);

    void reload();

    boolean isReady();

    void onGroupsSyncCompletedUIThread();
}
