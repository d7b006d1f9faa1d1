/*
 * Converts a CloudOption to and from the JSON string held in its value field.
 */
package cloud.meldeto;

import com.estimote.coresdk.cloud.model.CloudOption;

public class CloudOptionTypeAdapter extends StringValueTypeAdapter<CloudOption> {
    @Override
    CloudOption fromString(String value) {
        return new CloudOption(value);
    }

    @Override
    String toString(CloudOption value) {
        return value.value;
    }
}
