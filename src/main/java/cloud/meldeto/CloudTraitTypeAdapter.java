/*
 * Converts a CloudTrait to and from the JSON string held in its value field.
 */
package cloud.meldeto;

import com.estimote.coresdk.cloud.model.CloudTrait;

public class CloudTraitTypeAdapter extends StringValueTypeAdapter<CloudTrait> {
    @Override
    CloudTrait fromString(String value) {
        return new CloudTrait(value);
    }

    @Override
    String toString(CloudTrait value) {
        return value.value;
    }
}
