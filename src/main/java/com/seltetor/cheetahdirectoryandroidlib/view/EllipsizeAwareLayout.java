/*
 * RelativeLayout with the three standard constructors; onDraw only calls the superclass, so layout
 * and drawing behave exactly as in RelativeLayout.
 */
package com.seltetor.cheetahdirectoryandroidlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EllipsizeAwareLayout extends RelativeLayout {

    public EllipsizeAwareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EllipsizeAwareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeAwareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
