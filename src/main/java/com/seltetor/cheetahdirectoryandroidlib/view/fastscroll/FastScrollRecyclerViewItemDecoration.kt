/*
 * Draws the section letters of a FastScrollRecyclerView in its index strip, one equal slot per
 * section from the top; any other parent, or a list without sections, gets nothing drawn.
 */
package com.seltetor.cheetahdirectoryandroidlib.view.fastscroll

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import units.DimensionUtil

/**
 * Draws the letter index of a FastScrollRecyclerView over its right edge, one letter per section,
 * spread over the list's height.
 */
class FastScrollRecyclerViewItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = DimensionUtil.toPixels(11).toFloat()
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val list = parent as? FastScrollRecyclerView ?: return
        val sections = list.sections
        if (sections.isEmpty()) return
        val step = list.height.toFloat() / sections.size
        val x = list.width - list.indexWidth / 2f
        for (i in sections.indices) {
            // Slots match sectionAt's y / height * size mapping: height 520 with 26 sections gives
            // step 20, so letter i is centred at 20 * i + 10. Adding a third of the text size
            // lowers the baseline so the glyph sits near that centre.
            canvas.drawText(sections[i].uppercase(), x, step * i + step / 2 + paint.textSize / 3, paint)
        }
    }
}
