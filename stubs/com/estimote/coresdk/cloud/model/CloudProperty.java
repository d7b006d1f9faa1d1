// Stand-in for com.estimote.coresdk.cloud.model.CloudProperty (Estimote core SDK 1.x, not on Maven Central):
// a named device attribute of the cloud's JSON, kept as the cloud spells it.
package com.estimote.coresdk.cloud.model;

public final class CloudProperty {
    public final String value;

    public CloudProperty(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
