// Stand-in for com.estimote.coresdk.recognition.packets.ConfigurableDevice (Estimote core SDK 1.x, not on Maven
// Central): a configurable-device packet, identified by its sender's MAC address.
package com.estimote.coresdk.recognition.packets;

import com.estimote.coresdk.recognition.utils.MacAddress;

public class ConfigurableDevice extends Packet {
    public ConfigurableDevice(MacAddress macAddress) {
        super(macAddress);
    }
}
