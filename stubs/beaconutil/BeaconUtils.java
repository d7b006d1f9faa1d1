// Stand-in for the Estimote core SDK 1.x packet helpers (internal, renamed, not on Maven Central).
// requiresResolution tells a beacon broadcasting a cloud-encrypted identity; the stand-in has no
// such beacons (nothing to decrypt them with), so none needs resolution.
package beaconutil;

import com.estimote.coresdk.recognition.packets.Beacon;

public final class BeaconUtils {
    private BeaconUtils() {
    }

    public static boolean requiresResolution(Beacon beacon) {
        return false;
    }
}
