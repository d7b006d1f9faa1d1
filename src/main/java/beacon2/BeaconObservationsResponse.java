/*
 * Gson maps a JSON body's observations array into this list, each entry carrying its advertisedId
 * object.
 */
package beacon2;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BeaconObservationsResponse {

    public static class BeaconObservation {
        @SerializedName("advertisedId")
        public BeaconTypeHolder advertisedId;
    }


    @SerializedName("observations")
    public List<BeaconObservation> observations;
}
