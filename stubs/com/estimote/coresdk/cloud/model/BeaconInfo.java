// Stand-in for com.estimote.coresdk.cloud.model.BeaconInfo (Estimote core SDK 1.x, not on Maven
// Central): a beacon as the cloud describes it (read by Gson).
package com.estimote.coresdk.cloud.model;

import com.estimote.coresdk.recognition.utils.MacAddress;

import java.util.UUID;

public class BeaconInfo {
    public String name;
    public MacAddress macAddress;
    public UUID uuid;
    public int major;
    public int minor;
}
