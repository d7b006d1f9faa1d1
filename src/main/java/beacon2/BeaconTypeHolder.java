/*
 * Pairs one BeaconType with the JSON type key inside an advertisedId object.
 */
package beacon2;

import com.google.gson.annotations.SerializedName;

public class BeaconTypeHolder {
    @SerializedName("type")
    public BeaconType type;
}
