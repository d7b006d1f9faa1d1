// Stand-in for com.estimote.coresdk.recognition.packets.Mirror (Estimote core SDK 1.x, not on Maven
// Central): a Mirror packet, identified by its sender's MAC address.
package com.estimote.coresdk.recognition.packets;

import com.estimote.coresdk.recognition.utils.MacAddress;

public class Mirror extends Packet {
    public Mirror(MacAddress macAddress) {
        super(macAddress);
    }
}
