/*
 * Abstract intent service that holds shared beacon-region monitoring state for subclasses. Between
 * onCreate and onDestroy it forwards Bluetooth adapter state broadcasts to
 * onBluetoothStateChanged. A subclass must call startMonitoring or startDefaultMonitoring to build
 * monitoredRegion before connectAndMonitor, and it must fill extras first. When either beacon
 * callback reports a non-empty list, the first beacon is stored in foundBeacon and extras is
 * re-queued through enqueueIntent, so the subclass handles a fresh intent that now sees the
 * beacon.
 */
package com.seltetor.cheetahdirectoryandroidlib.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.directory.sync.IntentService2;
import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;

import java.util.List;
import java.util.UUID;

abstract public class BaseBeaconAutoMonitoringService extends IntentService2
        implements BeaconManager.b_2, BeaconManager.c_2 {

    protected boolean monitoring = false;
    protected BeaconRegion monitoredRegion;
    protected Beacon foundBeacon;
    /**
     * Set by the subclass. It is sent back unchanged as the re-queued intent's extras.
     */
    protected Bundle extras;

    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                onBluetoothStateChanged(intent);
            }
        }
    };

    abstract protected void onBluetoothStateChanged(Intent intent);

    public BaseBeaconAutoMonitoringService(String name) {
        super(name);
    }

    private void sendBeaconResult() {
        // re-queue the original extras so the found beacon gets handled
        Intent response = new Intent();
        response.putExtras(extras);
        enqueueIntent(response, 0);
    }

    @Override
    public void N(BeaconRegion region) {
    }

    @Override
    public void R(BeaconRegion region, List<Beacon> beacons) {
        // Empty lists are ignored, and only the first beacon in the list is kept. The callback at
        // i0 applies the same rule.
        if (!beacons.isEmpty()) {
            foundBeacon = beacons.get(0);
            sendBeaconResult();
        }
    }

    protected void startDefaultMonitoring() {
        String uuid = DCApplication.getInstance2().getAppGuid();

        startMonitoring(uuid, null, null);
    }

    /**
     * Only builds the region. UUID.fromString throws IllegalArgumentException for a malformed
     * string, and null major and minor values leave those fields unset.
     */
    protected void startMonitoring(String beaconUUID, Integer major, Integer minor) {
        monitoredRegion = new BeaconRegion(
                "monitored region",
                UUID.fromString(beaconUUID), major, minor);

    }

    @Override
    public void i0(BeaconRegion region, List<Beacon> beacons) {
        if (!beacons.isEmpty()) {
            foundBeacon = beacons.get(0);
            sendBeaconResult();
        }
    }

    protected void connectAndMonitor() {
        // The flag makes repeated calls no-ops until stopMonitoring clears it.
        if (monitoring)
            return;

        monitoring = true;

        final BeaconManager beaconManager = DCApplication.getInstance2().getBeaconManager();
        beaconManager.G(this);
        beaconManager.z(new BeaconManager.o_2() {
            @Override
            public void Z() {
                beaconManager.M(monitoredRegion);
            }
        });
    }

    protected void stopMonitoring() {
        // Nothing is stopped unless monitoring is on and a region exists. Without a region the
        // flag also stays set.
        if (!monitoring)
            return;

        if (monitoredRegion == null)
            return;

        monitoring = false;

        final BeaconManager beaconManager = DCApplication.getInstance2().getBeaconManager();
        beaconManager.O(monitoredRegion.a());
        beaconManager.P(monitoredRegion);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // This registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(bluetoothStateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bluetoothStateReceiver);
    }
}
