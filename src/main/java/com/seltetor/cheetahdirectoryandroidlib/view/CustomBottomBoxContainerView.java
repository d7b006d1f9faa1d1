/*
 * RelativeLayout that slides up from below by a fraction of its own height. After each size change
 * its Y is set to its height, and setYFraction moves it toward 0 as the fraction rises to 1. When
 * the context is a ScreenView and the height is positive, the height is also passed on as the tab
 * position.
 */
package com.seltetor.cheetahdirectoryandroidlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.ui.ScreenView;

public class CustomBottomBoxContainerView extends RelativeLayout {

    private float yFraction = 0f;
    private int height;

    public CustomBottomBoxContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomBottomBoxContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBottomBoxContainerView(Context context) {
        super(context);
    }

    public float getYFraction() {
        return yFraction;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        if (h > 0 && getContext() instanceof ScreenView) {
            ((ScreenView) getContext()).setTabPosition(height);
        }
        setY(height);
    }


    public void setYFraction(float fraction) {
        this.yFraction = fraction;
        // Example: height 200 and fraction 0.25 give Y 150; before any size is known, Y is 0.
        setY(height > 0 ? (height - fraction * height) : 0);
    }

}
