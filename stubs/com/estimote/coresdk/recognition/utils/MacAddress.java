// Stand-in for com.estimote.coresdk.recognition.utils.MacAddress (Estimote core SDK 1.x, not on Maven
// Central): a Bluetooth device address, compared without regard to case.
package com.estimote.coresdk.recognition.utils;

import java.util.Locale;

public final class MacAddress {
    private final String address;

    public MacAddress(String address) {
        this.address = address.toUpperCase(Locale.US);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MacAddress && address.equals(((MacAddress) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return address;
    }
}
