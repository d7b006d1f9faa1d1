/*
 * Base contract a screen offers on top of session info: checking whether it can handle a task
 * result, starting tasks sync or async, opening screens, and storing fragment state by name.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.homepage.BaseTask;
import tasks.TaskResult;
import state.FragmentState;

public interface BaseScreenView extends SessionInfo {
    boolean canHandle(TaskResult taskResult);
    boolean isActive();
    AppCompatActivity getActivity();
    void openScreen(Class screenClass, String screenName);
    void startTask(BaseTask task);
    void startTaskAsync(BaseTask task);
    FragmentState getStateOrCreate(String stateName);
    FragmentState getState(String stateName);
    void putState(String taskName, FragmentState fragmentState);
}
