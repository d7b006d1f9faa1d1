/*
 * Gson deserializes a JSON body into this tree: a beacons list of Beacon2 entries, each with a
 * name, a description and attachments whose namespacedType and data stay raw strings.
 */
package beacon2;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BeaconsResponse {

    public static class Beacon2 {
        @SerializedName("beaconName")
        public String beaconName;

        @SerializedName("description")
        public String description;

        @SerializedName("attachments")
        public List<BeaconAttachment> attachments;
    }

    public static class BeaconAttachment {
        @SerializedName("namespacedType")
        public String namespacedType;
        @SerializedName("data")
        public String data;
    }


    @SerializedName("beacons")
    public List<Beacon2> beacons;

}
