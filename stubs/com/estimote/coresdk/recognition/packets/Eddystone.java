// Stand-in for com.estimote.coresdk.recognition.packets.Eddystone (Estimote core SDK 1.x, not on Maven
// Central): an Eddystone packet, identified by its sender's MAC address.
package com.estimote.coresdk.recognition.packets;

import com.estimote.coresdk.recognition.utils.MacAddress;

public class Eddystone extends Packet {
    public Eddystone(MacAddress macAddress) {
        super(macAddress);
    }
}
