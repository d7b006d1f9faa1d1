// Stand-in for the Estimote core SDK 1.x beacon service's beacon helpers (internal, renamed, not on
// Maven Central): region membership, estimated distance and proximity of a beacon. The distance is
// the free-space estimate from the RSSI and the usual iBeacon calibration (-59 dBm at 1 m), as the
// stand-in's beacons carry no calibration of their own; an RSSI of 0 means no reading.
package tracking;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;

public final class BeaconUtils {
    public enum Proximity {IMMEDIATE, NEAR, FAR, UNKNOWN}

    private static final int MEASURED_POWER_AT_1M = -59;

    private BeaconUtils() {
    }

    public static boolean matchesRegion(Beacon beacon, BeaconRegion region) {
        return region.matches(beacon);
    }

    /** Metres; infinite when there is no reading. */
    public static double distanceOf(Beacon beacon) {
        if (beacon.getRssi() == 0)
            return Double.POSITIVE_INFINITY;
        return Math.pow(10, (MEASURED_POWER_AT_1M - beacon.getRssi()) / 20.0);
    }

    public static Proximity proximityOf(Beacon beacon) {
        double distance = distanceOf(beacon);
        if (Double.isInfinite(distance))
            return Proximity.UNKNOWN;
        if (distance < 0.5)
            return Proximity.IMMEDIATE;
        return distance < 3.0 ? Proximity.NEAR : Proximity.FAR;
    }
}
