// Stand-in for com.estimote.coresdk.cloud.model.CloudFeature (Estimote core SDK 1.x, not on Maven Central):
// a named device attribute of the cloud's JSON, kept as the cloud spells it.
package com.estimote.coresdk.cloud.model;

public final class CloudFeature {
    public final String value;

    public CloudFeature(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
