package app.barcode

import android.util.Log
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode

/**
 * Receives the barcode detector's answer for each camera frame and hands the barcodes found to the
 * callback; frames with none are handed on only when reportEmpty is set.
 */
class BarcodeListener(private val callback: BarcodeCallback, private val reportEmpty: Boolean) {

    interface BarcodeCallback {
        fun onBarcodesDetected(barcodes: List<FirebaseVisionBarcode>?)
    }

    fun onSuccess(barcodes: List<FirebaseVisionBarcode>) {
        if (barcodes.isNotEmpty() || reportEmpty) callback.onBarcodesDetected(barcodes)
    }

    fun onFailure(e: Exception) {
        Log.e("BarcodeListener", "Barcode detection failed", e)
    }
}
