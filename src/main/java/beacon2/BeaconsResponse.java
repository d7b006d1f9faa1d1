package beacon2;

import java.util.List;

import m2.c_2;

public class BeaconsResponse {

    /**
     * Nested classes are static, so each can be created without a BeaconsResponse instance.
     */
    public static class Beacon2 {
        @c_2("beaconName")
        public String beaconName;

        @c_2("description")
        public String description;

        @c_2("attachments")
        public List<BeaconAttachment> attachments;
    }

    /**
     * namespacedType and data are kept as plain strings; nothing here parses them.
     */
    public static class BeaconAttachment {
        @c_2("namespacedType")
        public String namespacedType;
        @c_2("data")
        public String data;
    }


    @c_2("beacons")
    public List<Beacon2> beacons;

}
