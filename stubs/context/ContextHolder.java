// Stand-in for the Estimote core SDK 1.x context holder (internal, renamed, not on Maven Central): the
// application context the beacon service's handlers work in.
package context;

import android.content.Context;

public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
