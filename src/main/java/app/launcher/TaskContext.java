package app.launcher;

import android.os.Process;

/**
 * Brackets the body of a background task: the worker thread runs it at background priority and
 * gets its former priority back afterwards. Nested brackets on one thread restore once, at the
 * outermost end().
 */
public final class TaskContext {

    private static final TaskContext INSTANCE = new TaskContext();

    private final ThreadLocal<int[]> saved = new ThreadLocal<>();

    private TaskContext() {
    }

    public static TaskContext getInstance() {
        return INSTANCE;
    }

    public void begin() {
        int[] state = saved.get();
        if (state == null) {
            int tid = Process.myTid();
            saved.set(new int[]{Process.getThreadPriority(tid), 1});
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        } else {
            state[1]++;
        }
    }

    public void end() {
        int[] state = saved.get();
        if (state == null) {
            return;
        }
        if (--state[1] == 0) {
            saved.remove();
            Process.setThreadPriority(state[0]);
        }
    }
}
