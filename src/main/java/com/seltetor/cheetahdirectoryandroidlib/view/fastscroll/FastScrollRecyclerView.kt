package com.seltetor.cheetahdirectoryandroidlib.view.fastscroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SectionIndexer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import units.DimensionUtil

/**
 * A RecyclerView with a letter index along its right edge. The letters come from an adapter that
 * is a SectionIndexer; touching or dragging on the index scrolls the list to that letter's first
 * row. The index is drawn by FastScrollRecyclerViewItemDecoration.
 */
class FastScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /** Letters of the index, in list order. */
    var sections: Array<String> = emptyArray()
        private set

    /** Width of the index strip in pixels. */
    val indexWidth: Int = DimensionUtil.toPixels(24)

    private var indexing = false

    /** Reads the letters again from the adapter (after its rows changed). */
    fun refreshScroller() {
        val indexer = adapter as? SectionIndexer
        sections = indexer?.sections?.map { it.toString() }?.toTypedArray() ?: emptyArray()
        invalidate()
    }

    /** The section under the y position on the index strip. */
    fun sectionAt(y: Float): Int {
        if (sections.isEmpty() || height == 0) return -1
        val index = (y / height * sections.size).toInt()
        return index.coerceIn(0, sections.size - 1)
    }

    private fun isOnIndex(x: Float): Boolean = sections.isNotEmpty() && x >= width - indexWidth

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN && isOnIndex(e.x)) {
            return true
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                if (isOnIndex(e.x)) {
                    indexing = true
                    scrollToSection(sectionAt(e.y))
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> if (indexing) {
                scrollToSection(sectionAt(e.y))
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (indexing) {
                indexing = false
                return true
            }
        }
        return super.onTouchEvent(e)
    }

    private fun scrollToSection(section: Int) {
        val indexer = adapter as? SectionIndexer ?: return
        if (section < 0) return
        val position = indexer.getPositionForSection(section)
        val manager = layoutManager
        if (manager is LinearLayoutManager) {
            manager.scrollToPositionWithOffset(position, 0)
        } else {
            scrollToPosition(position)
        }
    }
}
