/*
 * Opens camera 0 on a SurfaceView inside this layout and feeds its preview frames to a
 * BarcodeProcessor on a single worker thread. start() and surfaceCreated both call openIfReady,
 * which acts only once a processor is set, the surface exists and no camera is open. stop()
 * releases the camera and shuts the worker down, and the next open replaces the shut-down
 * executor. The volatile processing flag links the preview callback and the worker thread.
 */
package com.seltetor.cheetahdirectoryandroidlib.mlkit.common

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import android.widget.FrameLayout
import camera.FrameMetadata
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.Executors

/**
 * Shows the back camera's preview and hands its frames, one at a time (frames that arrive while
 * one is being processed are dropped), to the barcode processor. The camera opens once both
 * start() was called and the preview surface exists.
 */
@Suppress("DEPRECATION")
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), SurfaceHolder.Callback {
    private val surfaceView = SurfaceView(context)
    private var executor = Executors.newSingleThreadExecutor()
    private var camera: Camera? = null
    private var processor: BarcodeProcessor? = null
    private var overlay: GraphicOverlay? = null
    private var surfaceReady = false
    private var startRequested = false
    @Volatile
    private var processing = false

    init {
        addView(surfaceView)
        surfaceView.holder.addCallback(this)
    }

    @Throws(IOException::class)
    fun start(processor: BarcodeProcessor?, overlay: GraphicOverlay?) {
        // A null processor is treated as a request to stop.
        if (processor == null) {
            stop()
            return
        }
        this.processor = processor
        this.overlay = overlay
        startRequested = true
        openIfReady()
    }

    fun stop() {
        startRequested = false
        camera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
        executor.shutdown()
    }

    @Throws(IOException::class)
    private fun openIfReady() {
        // The camera check keeps a second start() or a recreated surface from opening the camera
        // twice.
        if (!startRequested || !surfaceReady || camera != null) return
        if (Camera.getNumberOfCameras() == 0) throw IOException("No camera")
        // stop() shuts the executor down, and a shut-down executor rejects new tasks, so a restart
        // needs a fresh one.
        if (executor.isShutdown) executor = Executors.newSingleThreadExecutor()
        val cam = try {
            Camera.open(0)
        } catch (e: RuntimeException) {
            throw IOException("Cannot open the camera", e)
        } ?: throw IOException("Cannot open the camera")
        // Size and rotation are read once per open, so every frame's metadata uses them until the
        // camera is reopened.
        val size = cam.parameters.previewSize
        val rotation = frameRotation()
        overlay?.setCameraInfo(size.width, size.height, 0)
        cam.setPreviewDisplay(surfaceView.holder)
        cam.setPreviewCallback { data, _ -> onFrame(data, FrameMetadata(size.width, size.height, rotation, 0)) }
        cam.startPreview()
        camera = cam
    }

    /** Quarter turns the frames must be turned clockwise to stand upright on the display. */
    private fun frameRotation(): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(0, info)
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val degrees = when (display.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // Adding 360 keeps the difference non-negative before the modulo. A sensor orientation of
        // 90 with the display at ROTATION_270 gives (90 - 270 + 360) % 360 = 180, which is 2
        // quarter turns; with the display at ROTATION_0 it gives 1.
        return ((info.orientation - degrees + 360) % 360) / 90
    }

    private fun onFrame(data: ByteArray?, metadata: FrameMetadata) {
        val processor = processor ?: return
        val overlay = overlay ?: return
        if (data == null || processing) return
        // The flag is set before the task is queued, so the very next preview callback already
        // sees it.
        processing = true
        executor.execute {
            try {
                processor.process(ByteBuffer.wrap(data), metadata, overlay)
            } catch (e: Exception) {
                Log.e("CameraSourcePreview", "Frame processing failed", e)
            } finally {
                // Clearing the flag in finally keeps a thrown processing error from leaving it set
                // and blocking every later frame.
                processing = false
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        try {
            openIfReady()
        } catch (e: IOException) {
            Log.e("CameraSourcePreview", "Could not start the camera", e)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // The preview keeps the camera's own size; nothing to redo on a surface change.
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // stop() also clears startRequested, so when the surface comes back the camera stays
        // closed until start() is called again.
        surfaceReady = false
        stop()
    }
}
