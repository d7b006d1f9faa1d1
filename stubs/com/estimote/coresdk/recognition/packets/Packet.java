// Stand-in for com.estimote.coresdk.recognition.packets.Packet (Estimote core SDK 1.x, not on Maven
// Central): the base of every recognised Bluetooth packet. b() (the SDK's obfuscated name) is the
// packet's one-line description, as the packet scanner logs it.
package com.estimote.coresdk.recognition.packets;

import com.estimote.coresdk.recognition.utils.MacAddress;

public abstract class Packet {
    private final MacAddress macAddress;

    protected Packet() {
        this(null);
    }

    protected Packet(MacAddress macAddress) {
        this.macAddress = macAddress;
    }

    /** The sender's address, or null where the packet carries none. */
    public MacAddress getMacAddress() {
        return macAddress;
    }

    public String b() {
        return toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{mac=" + macAddress + "}";
    }
}
