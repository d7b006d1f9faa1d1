// Stand-in for the Estimote core SDK 1.x Eddystone resolver (internal, renamed, not on Maven
// Central): turns a beacon identifier packet into the Eddystone of the same device (the stand-in
// resolves locally, with no cloud lookup).
package handlers;

import com.estimote.coresdk.recognition.packets.Eddystone;

import app.beacon.BeaconIdentifier;

public class EddystoneHandler {
    public interface Callback {
        void onResolved(Eddystone eddystone);
    }

    public void resolve(BeaconIdentifier identifier, Callback callback) {
        callback.onResolved(new Eddystone(identifier.address));
    }
}
