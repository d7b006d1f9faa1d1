// Stand-in for the Estimote core SDK 1.x Beacon scanner (internal, renamed, not on Maven Central); see
// PacketSource and ScannerGroup.
package scanners;

import com.estimote.coresdk.recognition.packets.Beacon;

import scanconfig.ScannerConfig;

public class BeaconScanner extends PacketSource<Beacon> {
    public BeaconScanner(ScannerConfig config, Callback<Beacon> callback) {
        super(Beacon.class, config, callback);
    }
}
