// Stand-in for com.estimote.coresdk.observation.region.beacon.BeaconRegion (Estimote core SDK 1.x,
// not on Maven Central). The SDK's obfuscated getter name a() (= getIdentifier) is kept because the
// app calls it. A null UUID, major or minor matches any value.
package com.estimote.coresdk.observation.region.beacon;

import com.estimote.coresdk.recognition.packets.Beacon;

import java.util.Objects;
import java.util.UUID;

public class BeaconRegion {
    private final String identifier;
    private final UUID proximityUUID;
    private final Integer major;
    private final Integer minor;

    public BeaconRegion(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    /** The region's identifier. */
    public String a() {
        return identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /** Whether this region takes the beacon (tracking.BeaconUtils.matchesRegion). */
    public boolean matches(Beacon beacon) {
        return (proximityUUID == null || proximityUUID.equals(beacon.getProximityUUID()))
                && (major == null || major == beacon.getMajor())
                && (minor == null || minor == beacon.getMinor());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof BeaconRegion))
            return false;
        BeaconRegion that = (BeaconRegion) o;
        return Objects.equals(identifier, that.identifier) && Objects.equals(proximityUUID, that.proximityUUID)
                && Objects.equals(major, that.major) && Objects.equals(minor, that.minor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(identifier, proximityUUID, major, minor);
    }

    @Override
    public String toString() {
        return "BeaconRegion{identifier='" + identifier + "', uuid=" + proximityUUID + ", major=" + major + ", minor=" + minor + "}";
    }
}
