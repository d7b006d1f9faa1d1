// Stand-in for com.estimote.coresdk.observation.region.mirror.MirrorRegion (Estimote core SDK 1.x, not
// on Maven Central): a region of Mirror devices, known by its identifier.
package com.estimote.coresdk.observation.region.mirror;

public class MirrorRegion {
    private final String identifier;

    public MirrorRegion(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
