// Stand-in for the Estimote core SDK 1.x Nearable scanner (internal, renamed, not on Maven Central); see
// PacketSource and ScannerGroup.
package scanners;

import com.estimote.coresdk.recognition.packets.Nearable;

import scanconfig.ScannerConfig;

public class NearableScanner extends PacketSource<Nearable> {
    public NearableScanner(ScannerConfig config, Callback<Nearable> callback) {
        super(Nearable.class, config, callback);
    }
}
