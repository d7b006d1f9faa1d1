package com.seltetor.cheetahdirectoryandroidlib.mlkit.common

import android.app.Activity
import app.barcode.BarcodeListener
import camera.FrameMetadata
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import java.nio.ByteBuffer

/**
 * Runs the ML Kit barcode detector on camera frames and reports the barcodes found to the
 * listener, on the activity's main thread.
 */
class BarcodeProcessor(private val activity: Activity, private val overlay: GraphicOverlay) : ImageProcessor {
    private val detector = FirebaseVision.getInstance().visionBarcodeDetector
    private var barcodeListener: BarcodeListener? = null

    fun setBarcodeListener(listener: BarcodeListener) {
        barcodeListener = listener
    }

    override fun process(data: ByteBuffer, frameMetadata: FrameMetadata, graphicOverlay: GraphicOverlay) {
        val metadata = FirebaseVisionImageMetadata.Builder()
            .setWidth(frameMetadata.width)
            .setHeight(frameMetadata.height)
            .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
            .setRotation(frameMetadata.rotation)
            .build()
        // Waits for the detection, so the preview drops the frames that arrive meanwhile.
        Tasks.await(detector.detectInImage(FirebaseVisionImage.fromByteBuffer(data, metadata))
            .addOnSuccessListener(activity) { barcodes ->
                graphicOverlay.clear()
                barcodeListener?.onSuccess(barcodes)
            }
            .addOnFailureListener(activity) { e -> barcodeListener?.onFailure(e) })
    }

    override fun stop() {
        detector.close()
        overlay.clear()
    }
}
