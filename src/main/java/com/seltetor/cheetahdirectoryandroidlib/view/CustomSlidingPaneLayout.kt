package com.seltetor.cheetahdirectoryandroidlib.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.slidingpanelayout.widget.SlidingPaneLayout

/**
 * The navigation host's sliding pane. Sliding by touch can be switched off for screens without a
 * side panel; opening and closing from code still work.
 */
class CustomSlidingPaneLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SlidingPaneLayout(context, attrs, defStyle) {

    private var shouldSlide = true

    fun setShouldSlide(shouldSlide: Boolean) {
        this.shouldSlide = shouldSlide
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        shouldSlide && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean =
        shouldSlide && super.onTouchEvent(ev)
}
