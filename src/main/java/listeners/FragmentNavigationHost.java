/*
 * Adds task execution, synchronous or async, pending delivery by tag, and screen starts to the
 * navigation state store.
 */
package listeners;

import android.content.Context;

import androidx.annotation.Nullable;

import app.homepage.BaseTask;

public interface FragmentNavigationHost
        extends FragmentNavigationCallbacks {

    void execute(BaseTask task);

    void executeAsync(BaseTask task);

    void deliverPending(String tag);

    void startScreen(Class cls, Context ctx, @Nullable String name);
}
