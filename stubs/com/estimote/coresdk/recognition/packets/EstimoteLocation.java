// Stand-in for com.estimote.coresdk.recognition.packets.EstimoteLocation (Estimote core SDK 1.x, not on Maven
// Central): a Location beacon packet, identified by its sender's MAC address.
package com.estimote.coresdk.recognition.packets;

import com.estimote.coresdk.recognition.utils.MacAddress;

public class EstimoteLocation extends Packet {
    public EstimoteLocation(MacAddress macAddress) {
        super(macAddress);
    }
}
