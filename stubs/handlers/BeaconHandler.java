// Stand-in for the Estimote core SDK 1.x beacon resolver (internal, renamed, not on Maven Central),
// which asks the cloud for the real identity of a beacon that needs it. The stand-in's beacons come
// resolved (see beaconutil.BeaconUtils): a beacon resolves to itself.
package handlers;

import com.estimote.coresdk.recognition.packets.Beacon;

public class BeaconHandler {
    public interface Callback {
        void onResolved(Beacon beacon);
    }

    public void resolve(Beacon beacon, Callback callback) {
        callback.onResolved(beacon);
    }
}
