/*
 * RelativeLayout that reports touches to a TouchListener before its children see them, and can
 * keep its children from getting touches. On a first-finger down, it asks CalendarViewUtils
 * whether the touch Y falls within the swipe_container view's vertical bounds and tells the
 * listener whether the touch is outside. On the final finger up it calls onTouchEnded.
 * setTouchEnabled(false) makes it intercept every event.
 */
package com.seltetor.cheetahdirectoryandroidlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.view.calendar.CalendarViewUtils;

import app.sync2.SystemUtils;

public class TouchDisablingRelativeLayout extends RelativeLayout {

    private TouchListener listener;
    private boolean touchEnabled = true;

    public TouchDisablingRelativeLayout(Context context) {
        super(context);
    }

    public TouchDisablingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchDisablingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing when the event is null or no swipe_container view is found in this layout;
     * always returns false.
     */
    public boolean onTouchDown(MotionEvent ev) {
        View calendar = findViewById(R.id.swipe_container);
        if (ev != null && calendar != null) {
            Log.d("TDR", "ev X: " + ev.getX() + "ev Y: " + ev.getY());
            // getY is relative to this layout; the rounded value and SystemUtils.dpToPx(100) go to
            // inViewYBounds.
            boolean insideCalendar = CalendarViewUtils.inViewYBounds(calendar, Math.round(ev.getY()), SystemUtils.dpToPx(100));
            Log.d("TDR", "insideCalendar: " + insideCalendar);
            if (listener != null) listener.onOutsideTouch(!insideCalendar);
        }
        return false;
    }

    public boolean onTouchUp(MotionEvent ev) {
        if (ev != null) {
            if (listener != null) listener.onTouchEnded();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchDown(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onTouchUp(event);
        }

        // An IndexOutOfBoundsException during child dispatch is caught, and the event is reported
        // as not handled.
        try {
            return super.dispatchTouchEvent(event);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            // Returning true keeps events from the children and sends them to this layout's own
            // onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public interface TouchListener {
        void onOutsideTouch(boolean outside);

        void onTouchEnded();
    }

}
