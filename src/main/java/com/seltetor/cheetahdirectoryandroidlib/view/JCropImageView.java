/*
 * ImageView that, once given a crop type above -1 in XML or through setCropType, scales with a
 * matrix and sizes itself in onMeasure. The drawable is scaled uniformly to fit the width or the
 * height, whichever gives the larger factor among the sides the type allows. The other side is
 * capped by the max size and the layout params, and the overflow is cropped at an offset chosen by
 * cropAlign. With no drawable or no crop type, ImageView measures as usual.
 */
package com.seltetor.cheetahdirectoryandroidlib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltetor.cheetahdirectoryandroidlib.R;

/**
 * A subclass of {@link ImageView} that supports cropping resizes.
 *
 * @see #setCropType(int)
 * @see #setCropAlign(int)
 */
public class JCropImageView extends AppCompatImageView {

    /**
     * -1 means no cropping; 0 fits the width, 1 tries both sides, 2 and above fit the height.
     */
    private int cropType = -1;
    /**
     * Vertical crop: 0 top, 1 bottom, 2 and above centre. Horizontal crop: 2 and below centre, 4
     * right, others left.
     */
    private int cropAlign = 0;
    /**
     * Integer.MAX_VALUE means no limit beyond the layout params.
     */
    private int maxWidthValue = Integer.MAX_VALUE;
    private int maxHeightValue = Integer.MAX_VALUE;

    public JCropImageView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public JCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public JCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray attr = context.obtainStyledAttributes(
                attrs,
                R.styleable.JCropImageView,
                defStyle, defStyleRes);
        cropType = attr.getInt(R.styleable.JCropImageView_cropType, cropType);
        cropAlign = attr.getInt(R.styleable.JCropImageView_cropAlign, cropAlign);
        attr.recycle();
        // Going through the setter switches to MATRIX scaling when the XML type is above -1.
        setCropType(cropType);
    }

    @Override
    public int getMaxHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.getMaxHeight();
        }
        // Always returns the field, so onMeasure sees the last setMaxHeight value on every API
        // level.
        return maxHeightValue;
    }

    @Override
    public int getMaxWidth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.getMaxWidth();
        }
        return maxWidthValue;
    }

    // Scales the drawable to fit one dimension and offsets it according to cropAlign
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d == null || cropType <= -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        int vw = 0;
        int vh = 0;
        int scaledHeight = 0;
        int scaledWidth = 0;
        float sx = 0;
        float sy = 0;
        float sfactor = 0;
        int dx = 0;
        int dy = 0;
        if (cropType <= 1) {
            vw = MeasureSpec.getSize(widthMeasureSpec);
            // With wrap_content, a drawable narrower than the spec keeps its own width, so sx is 1
            // and the image is not enlarged.
            if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (dw < vw) {
                    vw = dw;
                }
            }
            sx = (float) vw / dw;
            scaledHeight = (int) (dh * sx);
        }
        if (cropType >= 1) {
            vh = MeasureSpec.getSize(heightMeasureSpec);
            if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (dh < vh) {
                    vh = dh;
                }
            }
            sy = (float) vh / dh;
            scaledWidth = (int) (dw * sy);
        }
        // The larger factor wins; with a nonzero size, type 0 leaves sy at 0 and type 2 or more
        // leaves sx at 0, so each takes its own branch. Example: a 100x50 drawable, width 300 and
        // match_parent height 120 give sx 3 and scaledHeight 150, then vh 120; centred, dy is
        // (int)(-15 + 0.5) = -14.
        if (sx > sy) {
            vh = getMaxHeight();
            int h = getLayoutParams().height;
            // True for match_parent (-1) and exact sizes, false for wrap_content (-2).
            if (h >= ViewGroup.LayoutParams.MATCH_PARENT) {
                if (h == ViewGroup.LayoutParams.MATCH_PARENT) {
                    h = MeasureSpec.getSize(heightMeasureSpec);
                }
                if (h < vh) {
                    vh = h;
                }
            }
            // vh becomes the smaller of the scaled height and the limit, so the offset below is
            // zero or negative and only crops.
            if (scaledHeight <= vh) {
                vh = scaledHeight;
            }
            if (cropAlign >= 2) {
                dy = (int) ((vh - scaledHeight) * 0.5f + 0.5f);
            } else if (cropAlign == 1) {
                dy = (int) ((vh - scaledHeight) * 1f + 0.5f);
            }
            sfactor = sx;
        } else {
            vw = getMaxWidth();
            int w = getLayoutParams().width;
            if (w >= ViewGroup.LayoutParams.MATCH_PARENT) {
                if (w == ViewGroup.LayoutParams.MATCH_PARENT) {
                    w = MeasureSpec.getSize(widthMeasureSpec);
                }
                if (w < vw) {
                    vw = w;
                }
            }
            if (scaledWidth <= vw) {
                vw = scaledWidth;
            }
            if (cropAlign <= 2) {
                dx = (int) ((vw - scaledWidth) * 0.5f + 0.5f);
            } else if (cropAlign == 4) {
                dx = (int) ((vw - scaledWidth) * 1f + 0.5f);
            }
            sfactor = sy;
        }
        Matrix matrix = getImageMatrix();
        // setScale replaces any earlier scale and translation before the offset is added.
        matrix.setScale(sfactor, sfactor);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        setMeasuredDimension(vw, vh);
    }

    /**
     * No relayout is requested; the new alignment takes effect at the next measure.
     */
    public void setCropAlign(int gravity) {
        this.cropAlign = gravity;
    }

    public void setCropType(int strategy) {
        this.cropType = strategy;
        // Values of -1 or less leave the scale type as it was.
        if (strategy > -1) {
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeightValue = maxHeight;
        super.setMaxHeight(maxHeight);
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidthValue = maxWidth;
        super.setMaxWidth(maxWidth);
    }
}
