/*
 * Task completion callback that also requires a named, packable FragmentState.
 */
package listeners;

import tasks.TaskResult;

public interface TaskCompletedCallbacks
        extends NamedStateProvider {
    void onTaskCompleted(TaskResult result);
}
