// Stand-in for com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode (legacy Firebase ML Kit
// vision, not on the class path): one barcode found in a frame.
package com.google.firebase.ml.vision.barcode;

public class FirebaseVisionBarcode {
    private final String rawValue;

    public FirebaseVisionBarcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
