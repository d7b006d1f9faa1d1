package beacon2;

import static util.Checks.notNull;

public enum BeaconType {
    /**
     * Represents an unspecified beacon type.
     */
    TYPE_UNSPECIFIED("type_unspecified"),

    EDDYSTONE("eddystone"),

    /**
     * Represents beacons in the iBeacon format.
     */
    IBEACON("ibeacon"),

    /**
     * Represents beacons in the AltBeacon format.
     */
    ALTBEACON("altbeacon"),

    EDDYSTONE_EID("eddystone_eid");

    /**
     * The string representation of this {@link BeaconType} in the API.
     */
    public final String value;

    /**
     * value is the API spelling, which differs from name(), for example "eddystone_eid" versus
     * EDDYSTONE_EID.
     */
    BeaconType(String value) {
        this.value = value;
    }

    /**
     * Convert a string representation of the API's beacon type to the opaque {@link BeaconType} object.
     *
     * @param typeString The string representation of the beacon type, such as
     *                   "eddystone"
     * @return The corresponding Type, or TYPE_UNSPECIFIED if the value is not a known type.
     */
    public static BeaconType fromString(String typeString) {
        // Checked before the loop, which would otherwise call equals on a null receiver.
        notNull(typeString, "typeString == null");
        for (BeaconType type : BeaconType.values()) {
            // Exact, case-sensitive match, so "EDDYSTONE" or "Eddystone" falls through to
            // TYPE_UNSPECIFIED.
            if (typeString.equals(type.value)) {
                return type;
            }
        }
        return TYPE_UNSPECIFIED;
    }

    @Override
    public String toString() {
        // Returns the API value rather than the constant name; use name() for the latter.
        return value;
    }
}
