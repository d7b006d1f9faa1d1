// Stand-in for com.estimote.coresdk.recognition.packets.EstimoteTelemetry (Estimote core SDK 1.x, not on Maven
// Central): a telemetry packet, identified by its sender's MAC address.
package com.estimote.coresdk.recognition.packets;

import com.estimote.coresdk.recognition.utils.MacAddress;

public class EstimoteTelemetry extends Packet {
    public EstimoteTelemetry(MacAddress macAddress) {
        super(macAddress);
    }
}
