// Stand-in for com.estimote.coresdk.service.BeaconManager (Estimote core SDK 1.x, not on Maven Central);
// the app calls the SDK's obfuscated names (b_2/c_2: monitoring/ranging listener, o_2: service ready,
// G/H: set those listeners, z: connect, M/N: start monitoring/ranging, O/P: stop). No Bluetooth: each
// setNearbyBeacons is one scan, passed through the app's packet scanner to its trackers (BeaconMonitor
// ranges, RegionEventHandler monitors) on the main thread.
package com.estimote.coresdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.beacon.region.BeaconMonitor;
import app.beacon.region.RegionBeacons;
import app.beacon.region.RegionEventHandler;
import beacon.PacketScanner;
import beacon.ScannerFactory;
import context.ContextHolder;
import estimote.listener.BeaconServiceListener;
import scanners.ScanConfig;
import scanners.ScannerGroup;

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
    private final BeaconMonitor ranging = new BeaconMonitor(null);
    private final RegionEventHandler monitoring;
    private final PacketScanner scanner = new ScannerFactory().create();
    private final List<Beacon> scanned = new ArrayList<>();
    private b_2 monitoringListener;
    private c_2 rangingListener;

    private final BeaconServiceListener service = (BeaconServiceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{BeaconServiceListener.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "onBeaconsEntered": rangingListener.R((BeaconRegion) a[0], (List<Beacon>) a[1]); break;
                    case "onBeaconsUpdated": monitoringListener.i0((BeaconRegion) a[0], (List<Beacon>) a[1]); break;
                    case "onBeaconsExited": monitoringListener.N((BeaconRegion) a[0]);
                }
                return null;
            });

    public BeaconManager(Context context) {
        monitoring = new RegionEventHandler(new ContextHolder(context), null);
        scanner.setCallback((packet, timestamp) -> scanned.add((Beacon) packet));
    }

    public void G(b_2 listener) {
        monitoringListener = listener;
    }

    public void H(c_2 listener) {
        rangingListener = listener;
    }

    public void z(o_2 callback) {
        handler.post(callback::Z);
    }

    public void M(BeaconRegion region) {
        monitoring.addEntry(new RegionBeacons(region));
        handler.post(this::report);
    }

    public void N(BeaconRegion region) {
        ranging.addRegion(region);
        handler.post(this::report);
    }

    public void O(String regionId) {
        monitoring.removeEntryById(regionId);
    }

    public void P(BeaconRegion region) {
        ranging.removeRegionById(region.getIdentifier());
    }

    /** The stand-in's input: the beacons now in range (null or empty when none). */
    public void setNearbyBeacons(List<Beacon> beacons) {
        scanned.clear();
        scanner.configure(new ScanConfig());
        if (beacons != null)
            beacons.forEach(beacon -> ScannerGroup.deliver(beacon, System.currentTimeMillis()));
        scanner.configure(null);
        handler.post(this::report);
    }

    private void report() {
        ranging.dispatchBeacons(scanned, service);
        monitoring.onBeacons(scanned, service);
    }
}
