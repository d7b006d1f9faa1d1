// Stand-in for the Estimote core SDK 1.x Mirror scanner (internal, renamed, not on Maven Central); see
// PacketSource and ScannerGroup.
package scanners;

import com.estimote.coresdk.recognition.packets.Mirror;

import scanconfig.ScannerConfig;

public class MirrorScanner extends PacketSource<Mirror> {
    public MirrorScanner(ScannerConfig config, Callback<Mirror> callback) {
        super(Mirror.class, config, callback);
    }
}
