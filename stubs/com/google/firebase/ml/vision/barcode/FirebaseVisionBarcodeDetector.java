// Stand-in for com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector (legacy Firebase
// ML Kit vision, not on the class path). detectInImage hands the frame's luminance to ZXing core
// (all formats, rotated upright first when the metadata says the frame is turned) and answers with
// the barcodes found: an empty list when there is none.
package com.google.firebase.ml.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.common.FirebaseMLException;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class FirebaseVisionBarcodeDetector implements Closeable {
    private final MultiFormatReader reader = new MultiFormatReader();

    public FirebaseVisionBarcodeDetector() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage image) {
        FirebaseVisionImageMetadata meta = image.getMetadata();
        byte[] y = image.getLuminance();
        int width = meta.getWidth();
        int height = meta.getHeight();
        for (int turns = 0; turns < meta.getRotation(); turns++) {
            y = rotateClockwise(y, width, height);
            int swap = width;
            width = height;
            height = swap;
        }
        try {
            // ML Kit can report every barcode in a frame and completes its task in the background,
            // but this stub decodes at most one barcode and returns a task that is already
            // complete.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(y, width, height, 0, 0, width, height, false))));
            List<FirebaseVisionBarcode> found = new ArrayList<>();
            found.add(new FirebaseVisionBarcode(result.getText()));
            return Tasks.forResult(found);
        } catch (NotFoundException e) {
            return Tasks.forResult(Collections.<FirebaseVisionBarcode>emptyList());
        } catch (RuntimeException e) {
            return Tasks.forException(new FirebaseMLException("Barcode detection failed", e));
        } finally {
            reader.reset();
        }
    }

    @Override
    public void close() {
        reader.reset();
    }

    private static byte[] rotateClockwise(byte[] y, int width, int height) {
        byte[] out = new byte[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++)
                out[col * height + (height - 1 - row)] = y[row * width + col];
        }
        return out;
    }
}
