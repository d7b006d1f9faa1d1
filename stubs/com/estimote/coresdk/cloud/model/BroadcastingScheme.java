// Stand-in for com.estimote.coresdk.cloud.model.BroadcastingScheme (Estimote core SDK 1.x, not on Maven
// Central): what a device broadcasts; value is the cloud's name for it.
package com.estimote.coresdk.cloud.model;

public enum BroadcastingScheme {
    NEARABLE("nearable"),
    IBEACON("ibeacon"),
    EDDYSTONE_URL("eddystone_url");

    public final String value;

    BroadcastingScheme(String value) {
        this.value = value;
    }
}
