/*
 * Draws a set of Graphic objects over a camera preview and scales their coordinates from the
 * preview size to the view size. Graphics can be added or cleared from any thread under a shared
 * lock, and each change posts an invalidate so that onDraw runs on the UI thread. Scaling takes
 * effect only after setCameraInfo supplies a nonzero preview size, and both scales stay 1 until
 * then. Each Graphic maps preview coordinates through its overlay's scales and camera facing.
 */
package com.seltetor.cheetahdirectoryandroidlib.mlkit.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class GraphicOverlay extends View {
    private final Object lock = new Object();
    private int previewWidth;
    private int previewHeight;
    private float widthScale = 1.0f;
    private float heightScale = 1.0f;
    // 0 = back-facing camera, 1 = front-facing camera
    private int facing = 0;
    /**
     * Guarded by lock. As a HashSet it keeps one copy of a graphic added twice, and it gives no
     * fixed drawing order.
     */
    private Set<Graphic> graphics = new HashSet<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addGraphic(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // With no preview size set, the previous scales are kept. For example, a 1080-wide
            // canvas over a 540-wide preview gives widthScale 2.
            if ((previewWidth != 0) && (previewHeight != 0)) {
                widthScale = (float) canvas.getWidth() / (float) previewWidth;
                heightScale = (float) canvas.getHeight() / (float) previewHeight;
            }

            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }

    public abstract static class Graphic {
        private GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * Asks the owning overlay to redraw after this graphic's data changes.
         */
        public void update() {
            overlay.postInvalidate();
        }

        public float scaleX(float horizontal) {
            return horizontal * overlay.widthScale;
        }

        public float scaleY(float vertical) {
            return vertical * overlay.heightScale;
        }

        /**
         * For example, with widthScale 2 on a 1080-wide view, x 100 maps to 200, or to 880 for the
         * front camera.
         */
        public float translateX(float x) {
            // Front-facing camera preview is mirrored horizontally
            if (overlay.facing == 1) {
                return overlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

        public float translateY(float y) {
            return scaleY(y);
        }
    }
}
