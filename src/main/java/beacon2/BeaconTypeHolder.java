package beacon2;

import m2.c_2;

/**
 * Used as advertisedId in BeaconObservation; type holds the parsed beacon type.
 */
public class BeaconTypeHolder {
    @c_2("type")
    public BeaconType type;
}
