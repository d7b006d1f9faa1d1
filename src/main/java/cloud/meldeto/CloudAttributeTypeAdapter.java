/*
 * Converts a CloudAttribute to and from the JSON string held in its value field, through
 * StringValueTypeAdapter.
 */
package cloud.meldeto;

import com.estimote.coresdk.cloud.model.CloudAttribute;

public class CloudAttributeTypeAdapter extends StringValueTypeAdapter<CloudAttribute> {
    @Override
    CloudAttribute fromString(String value) {
        return new CloudAttribute(value);
    }

    @Override
    String toString(CloudAttribute value) {
        return value.value;
    }
}
