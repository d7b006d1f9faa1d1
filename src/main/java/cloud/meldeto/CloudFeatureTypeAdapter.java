/*
 * Converts a CloudFeature to and from the JSON string held in its value field.
 */
package cloud.meldeto;

import com.estimote.coresdk.cloud.model.CloudFeature;

public class CloudFeatureTypeAdapter extends StringValueTypeAdapter<CloudFeature> {
    @Override
    CloudFeature fromString(String value) {
        return new CloudFeature(value);
    }

    @Override
    String toString(CloudFeature value) {
        return value.value;
    }
}
