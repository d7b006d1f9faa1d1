/*
 * Shrinks the line limit at draw time so that text taller than the view ends in an ellipsis
 * instead of a clipped line, and setText clears the stored cut.
 */
package com.seltetor.cheetahdirectoryandroidlib.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

class EllipsizeTextView: AppCompatTextView {
    // Number of lines the text was cut to; null until measured for the current text
    private var ellipsizedLines:Int? = null

    constructor(context:Context):super(context)

    constructor(context:Context, attrSet: AttributeSet?):super(context, attrSet)

    constructor(context:Context, attrSet: AttributeSet?, defStyle:Int):super(context,attrSet,defStyle)

    override fun onDraw(canvas: Canvas){
        val measuredHeight = (lineCount) * lineHeight
        if (ellipsizedLines == null){
            var targetEllipsizeLine = lineCount
            if (height< measuredHeight){
                // Drops lines until they fit. For example, with lineHeight 40, five lines and
                // height 130, it tests 200, 160 and 120, and stops at three lines.
                while ((lineHeight*targetEllipsizeLine) > height){
                    targetEllipsizeLine --
                }
                // The cut is stored only when the text overflows, so text that fits is rechecked
                // on every draw. A stored cut holds until setText, even if the view is resized.
                ellipsizedLines = targetEllipsizeLine
                maxLines = targetEllipsizeLine
                ellipsize = TextUtils.TruncateAt.END
            }
        }

        super.onDraw(canvas)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        ellipsizedLines = null
        super.setText(text, type)
    }
}
