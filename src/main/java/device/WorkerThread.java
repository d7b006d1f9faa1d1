/*
 * Wraps a HandlerThread, started in the constructor, with a Handler on its looper; posts are
 * ignored once quit has set the stopped flag.
 */
package device;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A handler thread that takes posted tasks in form of {@link Runnable} instances and executes them
 * in a background thread.
 */
public class WorkerThread {

    private final HandlerThread thread;
    private final Handler handler;
    private boolean stopped;

    public WorkerThread(String name, int priority) {
        thread = new HandlerThread(name, priority);
        thread.start();
        handler = new Handler(thread.getLooper());
        stopped = false;
    }


    public Looper getLooper() {
        return thread.getLooper();
    }

    public void post(Runnable runnable) {
        if (!this.stopped)
            handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        if (!this.stopped)
            handler.postDelayed(runnable, delay);
    }

    public void quit() {
        if (Build.VERSION.SDK_INT >= 18) {
            // quitSafely still runs messages that are already due and drops later delayed ones;
            // plain quit, used before API 18, drops everything pending.
            this.thread.quitSafely();
        } else {
            this.thread.quit();
        }
        this.stopped = true;
    }

    public void removeCallbacks(Runnable runnable) {
        // Not guarded by the stopped flag, so it can still be called after quit.
        this.handler.removeCallbacks(runnable);
    }
}
