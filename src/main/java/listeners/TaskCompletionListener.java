/*
 * Standalone task completion callback with no NamedStateProvider requirement, unlike
 * TaskCompletedCallbacks.
 */
package listeners;

import tasks.TaskResult;

public interface TaskCompletionListener {
    void onTaskCompleted(TaskResult result);
}
