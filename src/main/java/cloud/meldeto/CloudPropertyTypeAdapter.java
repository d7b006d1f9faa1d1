/*
 * Converts a CloudProperty to and from the JSON string held in its value field, through
 * StringValueTypeAdapter.
 */
package cloud.meldeto;

import com.estimote.coresdk.cloud.model.CloudProperty;

public class CloudPropertyTypeAdapter extends StringValueTypeAdapter<CloudProperty> {
    @Override
    CloudProperty fromString(String value) {
        return new CloudProperty(value);
    }

    @Override
    String toString(CloudProperty value) {
        return value.value;
    }
}
