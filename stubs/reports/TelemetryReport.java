// Stand-in for the Estimote core SDK 1.x telemetry report (renamed, not on Maven Central): one
// device's telemetry reading, posted to the cloud as JSON.
package reports;

import com.estimote.coresdk.recognition.utils.DeviceId;

import java.util.Date;

public class TelemetryReport {
    public final DeviceId deviceId;
    public final Date timestamp;
    public final Double temperature;

    public TelemetryReport(DeviceId deviceId, Date timestamp, Double temperature) {
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.temperature = temperature;
    }
}
