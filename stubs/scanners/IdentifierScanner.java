// Stand-in for the Estimote core SDK 1.x BeaconIdentifier scanner (internal, renamed, not on Maven Central); see
// PacketSource and ScannerGroup.
package scanners;

import app.beacon.BeaconIdentifier;

import scanconfig.ScannerConfig;

public class IdentifierScanner extends PacketSource<BeaconIdentifier> {
    public IdentifierScanner(ScannerConfig config, Callback<BeaconIdentifier> callback) {
        super(BeaconIdentifier.class, config, callback);
    }
}
