/*
 * Callback contract for a beacon-scanning service, using Estimote SDK packet types: service start
 * and stop, per-region enter, exit and update events, lists of telemetry, Eddystone, nearable,
 * location and configurable-device packets, and errors.
 */
package estimote.listener;

import android.os.IBinder;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.observation.region.mirror.MirrorRegion;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.recognition.packets.ConfigurableDevice;
import com.estimote.coresdk.recognition.packets.Eddystone;
import com.estimote.coresdk.recognition.packets.EstimoteLocation;
import com.estimote.coresdk.recognition.packets.EstimoteTelemetry;
import com.estimote.coresdk.recognition.packets.Mirror;
import com.estimote.coresdk.recognition.packets.Nearable;

import java.util.List;

public interface BeaconServiceListener {
    /**
     * Returns an IBinder, the Android type through which a client binds to a service.
     */
    IBinder getBinder();
    void onBeaconsUpdated(BeaconRegion region, List<Beacon> beacons);
    void onTelemetryUpdated(List<EstimoteTelemetry> estimoteTelemetries);
    void onMirrorsUpdated(List<Mirror> mirrors);
    /**
     * Beacon events carry a BeaconRegion and mirror events a MirrorRegion, so the two region kinds
     * never share a callback.
     */
    void onBeaconsEntered(BeaconRegion region, List<Beacon> beacons);
    void onMirrorsEntered(MirrorRegion region, List<Mirror> mirrors);
    void onBeaconsExited(BeaconRegion region, List<Beacon> beacons);
    void onMirrorsExited(MirrorRegion region, List<Mirror> mirrors);
    /**
     * The error code is a boxed Integer, so an implementation may receive null.
     */
    void onError(Integer error);
    void onMirrorsChanged(MirrorRegion mirrorRegion, List<Mirror> mirrors);
    void onServiceStarted();
    void onServiceStopped();
    void onEddystonesUpdated(List<Eddystone> eddystones);
    void onNearablesUpdated(List<Nearable> nearables);
    void onLocationsUpdated(List<EstimoteLocation> locations);
    void onDevicesUpdated(List<ConfigurableDevice> devices);
}
