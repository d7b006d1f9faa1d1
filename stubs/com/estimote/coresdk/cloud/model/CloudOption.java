// Stand-in for com.estimote.coresdk.cloud.model.CloudOption (Estimote core SDK 1.x, not on Maven Central):
// a named device attribute of the cloud's JSON, kept as the cloud spells it.
package com.estimote.coresdk.cloud.model;

public final class CloudOption {
    public final String value;

    public CloudOption(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
