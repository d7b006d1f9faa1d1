// Stand-in for the Estimote core SDK 1.x sighting report (renamed, not on Maven Central): one beacon
// seen at a time with a signal strength, posted to the cloud as JSON.
package reports;

import com.estimote.coresdk.recognition.utils.MacAddress;

public class Sighting {
    public final MacAddress macAddress;
    public final int rssi;
    public final long timestamp;

    public Sighting(MacAddress macAddress, int rssi, long timestamp) {
        this.macAddress = macAddress;
        this.rssi = rssi;
        this.timestamp = timestamp;
    }
}
