/*
 * Writes a DeviceId as its toIdentifier() text and reads it back through the DeviceId string
 * constructor.
 */
package cloud.meldeto;

import com.estimote.coresdk.recognition.utils.DeviceId;

public class DeviceIdTypeAdapter extends StringValueTypeAdapter<DeviceId> {
    @Override
    DeviceId fromString(String value) {
        return new DeviceId(value);
    }

    @Override
    String toString(DeviceId value) {
        return value.toIdentifier();
    }
}
