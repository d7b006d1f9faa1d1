/*
 * RelativeLayout that slides down by a fraction of its height. setYFraction sets Y to fraction
 * times the height, so 0.5 of 300 gives 150, and each size change puts Y back at 0.
 */
package com.seltetor.cheetahdirectoryandroidlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SlidingRelativeLayout extends RelativeLayout {

    private float yFraction = 0f;
    private int height;

    public SlidingRelativeLayout(Context context) {
        super(context);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getYFraction() {
        return yFraction;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        setY(0);
    }


    public void setYFraction(float fraction) {
        this.yFraction = fraction;
        setY(height > 0 ? (fraction * height) : 0);
    }

    public void setCanSetY(boolean canSetY) {
    }
}
