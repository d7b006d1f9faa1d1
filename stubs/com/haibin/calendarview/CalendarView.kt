// Stand-in for com.haibin.calendarview.CalendarView (haibin CalendarView 3.x, not on Maven Central).
// A plain week row / month grid of day cells: tapping a day selects it, scrollToCalendar moves the
// selection, and the select, month and week listeners are told as the real view tells them.
package com.haibin.calendarview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class CalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface OnCalendarSelectListener {
        /**
         * This stub has no date range, so it never calls onCalendarOutOfRange, which the library
         * calls for a day outside its range.
         */
        fun onCalendarOutOfRange(calendar: Calendar)
        fun onCalendarSelect(calendar: Calendar, isClick: Boolean)
    }

    interface OnMonthChangeListener {
        fun onMonthChange(year: Int, month: Int)
    }

    interface OnWeekChangeListener {
        fun onWeekChange(weekCalendars: List<Calendar>)
    }

    /** The row of the selected week; the only row shown while the layout is shrunk. */
    val weekViewPager: LinearLayout = LinearLayout(context)
    /**
     * The library swipes between months and weeks, but this stub has no paging, so the month shown
     * changes only when the selection moves into another month.
     */
    private val monthView = LinearLayout(context)
    private var monthMode = true
    private var schemes: Map<String, Calendar>? = null
    private var selectListener: OnCalendarSelectListener? = null
    private var monthListener: OnMonthChangeListener? = null
    private var weekListener: OnWeekChangeListener? = null

    var selectedCalendar: Calendar = today()
        private set

    init {
        orientation = VERTICAL
        monthView.orientation = VERTICAL
        addView(weekViewPager)
        addView(monthView)
        render()
    }

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener?) { selectListener = listener }
    fun setOnMonthChangeListener(listener: OnMonthChangeListener?) { monthListener = listener }
    fun setOnWeekChangeListener(listener: OnWeekChangeListener?) { weekListener = listener }

    /** Marks the given days (keyed by their text); null clears all marks. */
    fun setSchemeDate(schemeDates: Map<String, Calendar>?) {
        schemes = schemeDates
        render()
    }

    fun scrollToCalendar(year: Int, month: Int, day: Int) {
        select(day(year, month, day), false)
    }

    internal fun showMonth(show: Boolean) {
        monthMode = show
        render()
    }

    private fun select(calendar: Calendar, isClick: Boolean) {
        val old = selectedCalendar
        selectedCalendar = calendar
        if (old.year != calendar.year || old.month != calendar.month) {
            monthListener?.onMonthChange(calendar.year, calendar.month)
        }
        val week = weekOf(calendar)
        if (week != weekOf(old)) weekListener?.onWeekChange(week)
        selectListener?.onCalendarSelect(calendar, isClick)
        render()
    }

    private fun render() {
        weekViewPager.removeAllViews()
        monthView.removeAllViews()
        weekOf(selectedCalendar).forEach { weekViewPager.addView(cell(it), cellParams()) }
        weekViewPager.visibility = if (monthMode) GONE else VISIBLE
        monthView.visibility = if (monthMode) VISIBLE else GONE
        if (!monthMode) return
        val first = java.util.Calendar.getInstance()
        first.set(selectedCalendar.year, selectedCalendar.month - 1, 1)
        var start = day(first.get(java.util.Calendar.YEAR), first.get(java.util.Calendar.MONTH) + 1, 1)
        while (start.month == selectedCalendar.month) {
            val row = LinearLayout(context)
            val week = weekOf(start)
            week.forEach { row.addView(cell(it), cellParams()) }
            monthView.addView(row)
            val next = java.util.Calendar.getInstance()
            next.set(week.last().year, week.last().month - 1, week.last().day)
            next.add(java.util.Calendar.DAY_OF_MONTH, 1)
            start = day(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH) + 1,
                next.get(java.util.Calendar.DAY_OF_MONTH))
        }
    }

    private fun cellParams() = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)

    private fun cell(calendar: Calendar): TextView {
        val view = TextView(context)
        view.gravity = Gravity.CENTER
        view.text = calendar.day.toString()
        view.alpha = if (calendar.month == selectedCalendar.month) 1f else 0.4f
        val marked = schemes?.values?.contains(calendar) == true || schemes?.containsKey(calendar.toString()) == true
        view.setTypeface(null, if (marked) Typeface.BOLD else Typeface.NORMAL)
        view.isSelected = calendar == selectedCalendar
        view.setOnClickListener { select(calendar, true) }
        return view
    }

    private fun weekOf(calendar: Calendar): List<Calendar> {
        val c = java.util.Calendar.getInstance()
        c.set(calendar.year, calendar.month - 1, calendar.day)
        // Weeks always start on Sunday here, while the library can be set to start them on Monday
        // or Saturday.
        c.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - c.get(java.util.Calendar.DAY_OF_WEEK))
        return List(7) {
            val d = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH))
            c.add(java.util.Calendar.DAY_OF_MONTH, 1)
            d
        }
    }

    private companion object {
        fun day(year: Int, month: Int, day: Int) = Calendar().also { it.year = year; it.month = month; it.day = day }

        fun today(): Calendar {
            val c = java.util.Calendar.getInstance()
            return day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH))
        }
    }
}
