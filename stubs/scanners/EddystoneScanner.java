// Stand-in for the Estimote core SDK 1.x Eddystone scanner (internal, renamed, not on Maven Central); see
// PacketSource and ScannerGroup.
package scanners;

import com.estimote.coresdk.recognition.packets.Eddystone;

import scanconfig.ScannerConfig;

public class EddystoneScanner extends PacketSource<Eddystone> {
    public EddystoneScanner(ScannerConfig config, Callback<Eddystone> callback) {
        super(Eddystone.class, config, callback);
    }
}
