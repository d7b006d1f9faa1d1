// Stand-in for the Estimote core SDK 1.x EstimoteTelemetry scanner (internal, renamed, not on Maven Central); see
// PacketSource and ScannerGroup.
package scanners;

import com.estimote.coresdk.recognition.packets.EstimoteTelemetry;

import scanconfig.ScannerConfig;

public class TelemetryScanner extends PacketSource<EstimoteTelemetry> {
    public TelemetryScanner(ScannerConfig config, Callback<EstimoteTelemetry> callback) {
        super(EstimoteTelemetry.class, config, callback);
    }
}
