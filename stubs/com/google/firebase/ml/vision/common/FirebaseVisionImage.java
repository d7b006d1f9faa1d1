// Stand-in for com.google.firebase.ml.vision.common.FirebaseVisionImage (legacy Firebase ML Kit
// vision, not on the class path): one camera frame (NV21/YV12 bytes: the luminance plane first).
package com.google.firebase.ml.vision.common;

import java.nio.ByteBuffer;

public class FirebaseVisionImage {
    private final byte[] data;
    private final FirebaseVisionImageMetadata metadata;

    private FirebaseVisionImage(byte[] data, FirebaseVisionImageMetadata metadata) {
        this.data = data;
        this.metadata = metadata;
    }

    public static FirebaseVisionImage fromByteBuffer(ByteBuffer buffer, FirebaseVisionImageMetadata metadata) {
        ByteBuffer copy = buffer.duplicate();
        copy.rewind();
        byte[] data = new byte[copy.remaining()];
        copy.get(data);
        return new FirebaseVisionImage(data, metadata);
    }

    /** The frame's luminance plane, width x height bytes, as the metadata gives them. */
    public byte[] getLuminance() {
        return data;
    }

    public FirebaseVisionImageMetadata getMetadata() {
        return metadata;
    }
}
