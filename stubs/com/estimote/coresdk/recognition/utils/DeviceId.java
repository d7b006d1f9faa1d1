// Stand-in for com.estimote.coresdk.recognition.utils.DeviceId (Estimote core SDK 1.x, not on Maven
// Central): a device's cloud identifier.
package com.estimote.coresdk.recognition.utils;

public final class DeviceId {
    private final String identifier;

    public DeviceId(String identifier) {
        this.identifier = identifier;
    }

    public String toIdentifier() {
        return identifier;
    }
}
