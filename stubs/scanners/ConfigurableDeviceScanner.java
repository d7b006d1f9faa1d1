// Stand-in for the Estimote core SDK 1.x ConfigurableDevice scanner (internal, renamed, not on Maven Central); see
// PacketSource and ScannerGroup.
package scanners;

import com.estimote.coresdk.recognition.packets.ConfigurableDevice;

import scanconfig.ScannerConfig;

public class ConfigurableDeviceScanner extends PacketSource<ConfigurableDevice> {
    public ConfigurableDeviceScanner(ScannerConfig config, Callback<ConfigurableDevice> callback) {
        super(ConfigurableDevice.class, config, callback);
    }
}
