// Stand-in for com.estimote.coresdk.recognition.packets.Nearable (Estimote core SDK 1.x, not on Maven
// Central): a nearable (sticker) packet, identified by its sender's MAC address.
package com.estimote.coresdk.recognition.packets;

import com.estimote.coresdk.recognition.utils.MacAddress;

public class Nearable extends Packet {
    public Nearable(MacAddress macAddress) {
        super(macAddress);
    }
}
