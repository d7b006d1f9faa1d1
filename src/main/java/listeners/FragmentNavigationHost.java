package listeners;

import android.content.Context;

import androidx.annotation.Nullable;

import app.homepage.BaseTask;

public interface FragmentNavigationHost
        extends FragmentNavigationCallbacks {

    void registerTask(BaseTask task);

    void unregisterTask(BaseTask task);

    void popBackStackTo(String tag);

    /**
     * cls is a raw Class type; name may be null.
     */
    void startScreen(Class cls, Context ctx, @Nullable String name);
}
