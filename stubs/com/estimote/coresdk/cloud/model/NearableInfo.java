// Stand-in for com.estimote.coresdk.cloud.model.NearableInfo (Estimote core SDK 1.x, not on Maven
// Central): a nearable as the cloud describes it (read and written by Gson).
package com.estimote.coresdk.cloud.model;

public class NearableInfo {
    public String identifier;
    public String name;
    public Category category;
}
