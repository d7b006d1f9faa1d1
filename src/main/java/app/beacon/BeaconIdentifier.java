/*
 * Bundles a beacon's MAC address, major and minor numbers and an attribute-type handler into one
 * value, with equality and hashing built on the address and the handler's key.
 */
package app.beacon;

import com.estimote.coresdk.recognition.utils.MacAddress;

import attributes.AttributeTypesHandler;

/**
 * A wrapper around a beacon device address and identifier type
 */
public class BeaconIdentifier {
    public final AttributeTypesHandler identifier;
    public final MacAddress address;
    public final int major;
    public final int minor;

    public BeaconIdentifier(MacAddress address, int major, int minor, AttributeTypesHandler identifier) {
        this.address = address;
        this.major = major;
        this.minor = minor;
        this.identifier = identifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || BeaconIdentifier.class != o.getClass()) return false;

        BeaconIdentifier that = (BeaconIdentifier) o;

        // Only the address and the identifier's key count, so two instances with the same address
        // and key but different major or minor values are equal; a null identifier matches only a
        // null identifier.
        return (address != null ? address.equals(that.address) : that.address == null) &&
                (identifier != null ? that.identifier != null && identifier.getKey().equals(that.identifier.getKey())
                        : that.identifier == null);
    }

    @Override
    public int hashCode() {
        // Hashes the same two parts that equals compares, address first and then key, so equal
        // instances always get equal hashes.
        int result = address != null ? address.hashCode() : 0;
        result = 31 * result + (identifier != null ? identifier.getKey().hashCode() : 0);
        return result;
    }
}
