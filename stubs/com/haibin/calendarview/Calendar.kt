// Stand-in for com.haibin.calendarview.Calendar (haibin CalendarView 3.x, not on Maven Central):
// one day of the calendar, month 1-based. Only the members the app calls.
package com.haibin.calendarview

import java.io.Serializable

class Calendar : Serializable {
    var year = 0
    var month = 0
    var day = 0

    override fun equals(other: Any?): Boolean =
        other is Calendar && other.year == year && other.month == month && other.day == day

    override fun hashCode(): Int = (year * 100 + month) * 100 + day

    override fun toString(): String = String.format(java.util.Locale.US, "%04d-%02d-%02d", year, month, day)
}
