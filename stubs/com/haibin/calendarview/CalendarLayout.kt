// Stand-in for com.haibin.calendarview.CalendarLayout (haibin CalendarView 3.x, not on Maven
// Central): the container that expands its CalendarView to the month grid or shrinks it to one week.
package com.haibin.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class CalendarLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var expanded = true

    init {
        orientation = VERTICAL
    }

    fun isExpand(): Boolean = expanded

    fun expand(): Boolean {
        expanded = true
        calendarView(this)?.showMonth(true)
        return true
    }

    fun shrink(): Boolean {
        expanded = false
        calendarView(this)?.showMonth(false)
        return true
    }

    private fun calendarView(group: ViewGroup): CalendarView? {
        for (i in 0 until group.childCount) {
            val child: View = group.getChildAt(i)
            if (child is CalendarView) return child
            if (child is ViewGroup) calendarView(child)?.let { return it }
        }
        return null
    }
}
