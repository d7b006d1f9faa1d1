/*
 * Listens for several kinds of Estimote packets and funnels them all into one PacketCallback. The
 * constructor builds one ScannerGroup holding eight scanners. Each scanner has its own config from
 * a fresh builder and an inline callback that drops null packets. Beacons that need resolution,
 * every nearable and every bare identifier go to a handler first and are forwarded only once
 * resolved; the rest are forwarded at once. Every path ends in notifyPacket, which drops packets
 * while no callback is set, and configure pushes new scan settings to the whole group.
 */
package beacon;

import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.recognition.packets.ConfigurableDevice;
import com.estimote.coresdk.recognition.packets.Eddystone;
import com.estimote.coresdk.recognition.packets.EstimoteLocation;
import com.estimote.coresdk.recognition.packets.EstimoteTelemetry;
import com.estimote.coresdk.recognition.packets.Mirror;
import com.estimote.coresdk.recognition.packets.Nearable;
import com.estimote.coresdk.recognition.packets.Packet;

import app.beacon.BeaconIdentifier;

import scanconfig.CacheStrategy;
import scanconfig.ScannerConfigBuilder;

import scanners.BeaconScanner;
import scanners.ConfigurableDeviceScanner;
import scanners.EddystoneScanner;
import scanners.IdentifierScanner;
import scanners.LocationScanner;
import scanners.MirrorScanner;
import scanners.NearableScanner;
import scanners.PacketSource;
import scanners.ScanConfig;
import scanners.ScannerGroup;
import scanners.TelemetryScanner;

import handlers.BeaconHandler;
import handlers.EddystoneHandler;
import handlers.NearableHandler;

import beaconutil.BeaconUtils;

import logging.DebugLog;

class DefaultPacketScanner implements PacketScanner {

    /**
     * One handler of each kind serves every detection of its scanner, so resolutions for many
     * packets go through the same instance.
     */
    private final NearableHandler nearableHandler = new NearableHandler();
    private final BeaconHandler beaconHandler = new BeaconHandler();
    private final EddystoneHandler eddystoneHandler = new EddystoneHandler();

    private final ScannerGroup scanner;

    /**
     * Null until setCallback is called; packets detected before then are dropped, not queued.
     */
    private PacketCallback callback;


    public DefaultPacketScanner() {
        // The scanners are created once here; later configure calls only update them.
        scanner = buildScanners();
    }

    private ScannerGroup buildScanners() {
        // Eight scanners are added below, one per packet type.
        ScannerGroup group = new ScannerGroup(8);

        // Every scanner uses the same simple cache strategy; only the nearable scanner sets
        // anything else.
        CacheStrategy cacheStrategy = CacheStrategy.SIMPLE_CACHE;

        group.add(new TelemetryScanner(
                new ScannerConfigBuilder(cacheStrategy).build(),
                new PacketSource.Callback<EstimoteTelemetry>() {
                    @Override
                    public void onDetected(EstimoteTelemetry telemetry, long timestamp) {
                        if (telemetry != null) {
                            notifyPacket(telemetry, timestamp);
                        }
                    }
                }));

        group.add(new ConfigurableDeviceScanner(
                new ScannerConfigBuilder(cacheStrategy).build(),
                new PacketSource.Callback<ConfigurableDevice>() {
                    @Override
                    public void onDetected(ConfigurableDevice packet, long timestamp) {
                        if (packet != null) {
                            notifyPacket(packet, timestamp);
                        }
                    }
                }));

        group.add(new BeaconScanner(
                new ScannerConfigBuilder(cacheStrategy).build(),
                new PacketSource.Callback<Beacon>() {
                    @Override
                    public void onDetected(final Beacon beacon, final long timestamp) {
                        if (beacon != null) {
                            // Beacons that BeaconUtils marks as needing resolution are forwarded
                            // in resolved form, and the others as detected.
                            if (BeaconUtils.requiresResolution(beacon)) {
                                beaconHandler.resolve(beacon, new BeaconHandler.Callback() {
                                    @Override
                                    public void onResolved(Beacon resolved) {
                                        // The detection timestamp is kept, not the time resolution
                                        // finished; it is final so that the anonymous callback can
                                        // capture it.
                                        notifyPacket(resolved, timestamp);
                                    }
                                });
                            } else {
                                notifyPacket(beacon, timestamp);
                            }
                        }
                    }
                }));

        // This is the only scanner configured with a duration, 10 * 1000.
        group.add(new NearableScanner(
                new ScannerConfigBuilder(cacheStrategy).setDuration(10 * 1000).build(),
                new PacketSource.Callback<Nearable>() {
                    @Override
                    public void onDetected(final Nearable packet, final long timestamp) {
                        if (packet != null) {
                            // Unlike beacons, every non-null nearable is resolved by the handler
                            // before it is delivered.
                            nearableHandler.resolve(packet, new NearableHandler.Callback() {
                                @Override
                                public void onResolved(Nearable resolved) {
                                    notifyPacket(resolved, timestamp);
                                }
                            });
                        }
                    }
                }));

        group.add(new EddystoneScanner(
                new ScannerConfigBuilder(cacheStrategy).build(),
                new PacketSource.Callback<Eddystone>() {
                    @Override
                    public void onDetected(Eddystone packet, long timestamp) {
                        if (packet != null) {
                            notifyPacket(packet, timestamp);
                        }
                    }
                }));

        group.add(new IdentifierScanner(
                new ScannerConfigBuilder(cacheStrategy).build(),
                new PacketSource.Callback<BeaconIdentifier>() {
                    @Override
                    public void onDetected(BeaconIdentifier packet, final long timestamp) {
                        if (packet != null) {
                            // Identifier packets never reach the callback themselves; the handler
                            // turns each one into an Eddystone, which is what gets delivered.
                            eddystoneHandler.resolve(packet, new EddystoneHandler.Callback() {
                                @Override
                                public void onResolved(Eddystone resolved) {
                                    notifyPacket(resolved, timestamp);
                                }
                            });
                        }
                    }
                }));

        group.add(new LocationScanner(
                new ScannerConfigBuilder(cacheStrategy).build(),
                new PacketSource.Callback<EstimoteLocation>() {
                    @Override
                    public void onDetected(EstimoteLocation packet, long timestamp) {
                        if (packet != null) {
                            notifyPacket(packet, timestamp);
                        }
                    }
                }));

        group.add(new MirrorScanner(
                new ScannerConfigBuilder(cacheStrategy).build(),
                new PacketSource.Callback<Mirror>() {
                    @Override
                    public void onDetected(Mirror packet, long timestamp) {
                        if (packet != null) {
                            notifyPacket(packet, timestamp);
                        }
                    }
                }));
        return group;
    }

    /**
     * The callback is read at delivery time, so a resolution that finishes after the callback
     * changed goes to the new one, or is dropped if it is null.
     */
    private void notifyPacket(Packet packet, long timestamp) {
        if (callback != null) {
            DebugLog.log(false, "Recognized packet: " + packet.b());
            callback.onPacket(packet, timestamp);
        }
    }

    @Override
    public void setCallback(PacketCallback callback) {
        // Replacing the callback redirects all scanners at once, since they all deliver through
        // notifyPacket.
        this.callback = callback;
    }

    @Override
    public void configure(ScanConfig beaconScan) {
        // Hands the same ScanConfig to the whole group rather than to single scanners.
        scanner.update(beaconScan);
    }
}
