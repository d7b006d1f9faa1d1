// Stand-in for the Estimote core SDK 1.x region event type (obfuscated enum e_2 of
// com.estimote.coresdk.cloud.model, not on Maven Central): a region was entered or exited.
package com.estimote.coresdk.cloud.model;

public enum e_2 {
    ENTER,
    EXIT
}
