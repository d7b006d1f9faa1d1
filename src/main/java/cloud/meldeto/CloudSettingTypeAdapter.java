/*
 * Converts a CloudSetting to and from the JSON string held in its value field.
 */
package cloud.meldeto;

import com.estimote.coresdk.cloud.model.CloudSetting;

public class CloudSettingTypeAdapter extends StringValueTypeAdapter<CloudSetting> {
    @Override
    CloudSetting fromString(String value) {
        return new CloudSetting(value);
    }

    @Override
    String toString(CloudSetting value) {
        return value.value;
    }
}
