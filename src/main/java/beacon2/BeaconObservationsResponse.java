package beacon2;

import java.util.List;

import m2.c_2;

public class BeaconObservationsResponse {

    /**
     * advertisedId is a BeaconTypeHolder, so only its type field is read here.
     */
    public static class BeaconObservation {
        @c_2("advertisedId")
        public BeaconTypeHolder advertisedId;
    }


    @c_2("observations")
    public List<BeaconObservation> observations;
}
