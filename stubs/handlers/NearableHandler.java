// Stand-in for the Estimote core SDK 1.x nearable resolver (internal, renamed, not on Maven Central),
// which completes a nearable from the cloud. Without the cloud a nearable resolves to itself.
package handlers;

import com.estimote.coresdk.recognition.packets.Nearable;

public class NearableHandler {
    public interface Callback {
        void onResolved(Nearable nearable);
    }

    public void resolve(Nearable nearable, Callback callback) {
        callback.onResolved(nearable);
    }
}
