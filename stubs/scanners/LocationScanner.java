// Stand-in for the Estimote core SDK 1.x EstimoteLocation scanner (internal, renamed, not on Maven Central); see
// PacketSource and ScannerGroup.
package scanners;

import com.estimote.coresdk.recognition.packets.EstimoteLocation;

import scanconfig.ScannerConfig;

public class LocationScanner extends PacketSource<EstimoteLocation> {
    public LocationScanner(ScannerConfig config, Callback<EstimoteLocation> callback) {
        super(EstimoteLocation.class, config, callback);
    }
}
