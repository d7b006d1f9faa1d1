// Stand-in for com.estimote.coresdk.service.BeaconManager (Estimote core SDK 1.x, not on Maven
// Central). The SDK's obfuscated member names are kept because the app calls them:
//   b_2 = monitoring listener (i0 = entered region with beacons, N = exited region),
//   c_2 = ranging listener (R = beacons discovered), o_2 = service-ready callback (Z),
//   G = setMonitoringListener, H = setRangingListener, z = connect,
//   M = startMonitoring, N = startRanging, O = stopMonitoring(region id), P = stopRanging.
// There is no Bluetooth here: the manager reports the beacons handed to setNearbyBeacons (none by
// default) to every region being ranged or monitored, on the main thread.
package com.estimote.coresdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeaconManager {

    public interface b_2 {
        void i0(BeaconRegion region, List<Beacon> beacons);

        void N(BeaconRegion region);
    }

    public interface c_2 {
        void R(BeaconRegion region, List<Beacon> beacons);
    }

    public interface o_2 {
        void Z();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BeaconRegion> ranged = new ArrayList<>();
    /** Monitored regions and whether the last report had them entered. */
    private final Map<BeaconRegion, Boolean> monitored = new HashMap<>();
    private List<Beacon> nearby = Collections.emptyList();
    private b_2 monitoringListener;
    private c_2 rangingListener;

    public BeaconManager(Context context) {
    }

    public void G(b_2 listener) {
        monitoringListener = listener;
    }

    public void H(c_2 listener) {
        rangingListener = listener;
    }

    public void z(final o_2 callback) {
        handler.post(callback::Z);
    }

    public void M(BeaconRegion region) {
        monitored.put(region, false);
        handler.post(this::report);
    }

    public void N(BeaconRegion region) {
        if (!ranged.contains(region))
            ranged.add(region);
        handler.post(this::report);
    }

    public void O(String regionId) {
        for (BeaconRegion region : new ArrayList<>(monitored.keySet())) {
            if (region.a().equals(regionId))
                monitored.remove(region);
        }
    }

    public void P(BeaconRegion region) {
        ranged.remove(region);
    }

    /** The stand-in's input: the beacons now in range (an empty list when none). */
    public void setNearbyBeacons(List<Beacon> beacons) {
        nearby = beacons == null ? Collections.<Beacon>emptyList() : new ArrayList<>(beacons);
        handler.post(this::report);
    }

    private List<Beacon> seenBy(BeaconRegion region) {
        List<Beacon> seen = new ArrayList<>();
        for (Beacon beacon : nearby) {
            if (region.matches(beacon))
                seen.add(beacon);
        }
        return seen;
    }

    private void report() {
        for (BeaconRegion region : new ArrayList<>(ranged)) {
            if (rangingListener != null)
                rangingListener.R(region, seenBy(region));
        }
        for (BeaconRegion region : new ArrayList<>(monitored.keySet())) {
            List<Beacon> seen = seenBy(region);
            boolean inside = !seen.isEmpty();
            if (inside == Boolean.TRUE.equals(monitored.get(region)))
                continue;
            monitored.put(region, inside);
            if (monitoringListener == null)
                continue;
            if (inside)
                monitoringListener.i0(region, seen);
            else
                monitoringListener.N(region);
        }
    }
}
