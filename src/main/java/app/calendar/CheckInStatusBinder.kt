/*
 * Binds check-in date header rows and check-in status rows into CheckInViewHolder2 views. bindDate
 * alternates two theme background colors by position and formats the parsed date in the device's
 * time zone or in UTC. bindStatus picks the row's icon and message from the check-in window and
 * the slot's checked-in and checked-out flags. Theme colors are read once at construction and stay
 * 0 without an activity or theme, while the formatters live in the companion and are shared by all
 * instances.
 */
package app.calendar

import android.app.Activity
import android.content.res.Resources
import android.view.View
import androidx.core.content.ContextCompat
import app.launcher.AppUtils
import app.launcher.ErrorLogger
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CTU
import holders.BaseHolder
import holders.CheckInViewHolder2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CheckInStatusBinder(activity: Activity?) {
    private var topBackgroundColor1 = 0
    private var topBackgroundColor2 = 0
    private var topTextColor = 0
    private val utils: CTU = CTU()

    init {
        loadColors(activity)
        initClock()
    }

    private fun loadColors(activity: Activity?) {
        // The array order fixes the indices 0 to 2 read back from typedArray.
        val style = intArrayOf(
            R.attr.topTextsBackgroundColor1,
            R.attr.topTextsBackgroundColor2,
            R.attr.topTextColor
        )

        if (activity == null) return
        if (activity.theme == null) return

        val typedArray = activity.theme.obtainStyledAttributes(style)

        topBackgroundColor1 = ContextCompat.getColor(activity, typedArray.getResourceId(0, -1))
        topBackgroundColor2 = ContextCompat.getColor(activity, typedArray.getResourceId(1, -1))
        topTextColor = ContextCompat.getColor(activity, typedArray.getResourceId(2, -1))

        typedArray.recycle()
    }

    private fun initClock() {
        val clock = Calendar.getInstance()
        val now = Date()
    }

    fun bindDate(holder: CheckInViewHolder2, item: CheckInItem.WithCalPagingInfo, position: Int) {
        if (item.main_date == null) return

        // Dates equal to utc_date use the device's time zone, others UTC.
        val formatter = if (item.non_null_date == item.utc_date)
            dateFormatLocal
        else
            dateFormatUtc
        // Even positions get the first background color, odd positions the second.
        if (position % 2 == 0)
            holder.titleText.setBackgroundColor(topBackgroundColor1)
        else
            holder.titleText.setBackgroundColor(topBackgroundColor2)

        holder.titleText.setTextColor(topTextColor)

        // A ParseException clears the title so a recycled row shows no stale date.
        try {
            val date = utils.yyyy_MM_dd__HHmmss__UTC.parse(item.non_null_date)

            if (date != null)
                holder.titleText.text = formatter.format(date)

        } catch (e: ParseException) {
            holder.titleText.text = null
        }
    }

    fun bindStatus(baseViewHolder: BaseHolder?, item: CheckInItem.WithCalPagingInfo, resources: Resources, dateChanged: Boolean) {
        var slot: CheckInItem? = item.checkInItem

        // Any other holder type, and null, returns without binding anything.
        if (baseViewHolder !is CheckInViewHolder2)
            return

        baseViewHolder.itemView.tag = slot

        val formatter = dateTimeFormatLocal

        if (dateChanged)
            baseViewHolder.dateSeparator.visibility = View.VISIBLE
        else
            baseViewHolder.dateSeparator.visibility = View.GONE

        baseViewHolder.statusLayout.visibility = View.VISIBLE
        val now = Date()

        // The slot must be non-null here; s opens the check-in window and sTime closes it.
        val s = slot!!.getCheckInTimeUTC(utils.yyyy_MM_dd__HHmmss__UTC)
        val sTime = slot.getCheckInEndTimeUTC(utils.yyyy_MM_dd__HHmmss__UTC)

        var start: String? = null
        var end: String? = null
        // Both times are formatted only when both exist; otherwise start and end stay null.
        if (s != null && sTime != null)
            try {
                start = formatter.format(s)
                end = formatter.format(sTime)
            } catch (e: Exception) {
                ErrorLogger.logException(e)
                end = null
            }

        val message: String

        // Once checked in, only a type other than IN_ONLY that is not yet checked out shows the
        // stopwatch; every other checked-in case shows attendance recorded.
        if (slot.is_checked_in()) {
            if (slot.type != CheckInItem.ServerCheckInType.IN_ONLY) {
                if (!slot.is_checked_out()) {
                    baseViewHolder.statusIcon.setImageResource(R.drawable.stopwatch)
                    message = resources.getString(R.string.you_are_checked_in)
                } else {
                    baseViewHolder.statusIcon.setImageResource(R.drawable.locked)
                    message = resources.getString(R.string.checkin_attendance_recorded)
                }
            } else {
                baseViewHolder.statusIcon.setImageResource(R.drawable.locked)
                message = resources.getString(R.string.checkin_attendance_recorded)
            }
        } else {
            // When not checked in, with a window from 09:00 to 10:00: now at 09:30 shows check-in
            // open, 08:00 shows when it opens, and 10:30 or a missing end time shows when it
            // closed.
            if (sTime != null && now.before(sTime)) {
                if (s != null && now.after(s)) {
                    baseViewHolder.statusIcon.setImageResource(R.drawable.pin)
                    message = resources.getString(R.string.check_in_is_open)
                } else {
                    baseViewHolder.statusIcon.setImageResource(R.drawable.locked)
                    message = resources.getString(R.string.check_in_opens_on) + " " + start
                }
            } else {
                baseViewHolder.statusIcon.setImageResource(R.drawable.locked)
                // The end time is passed as a format argument of the string resource rather than
                // appended to it.
                message = resources.getString(R.string.checkin_closed_at_line, end)
            }
        }

        baseViewHolder.statusText.text = message

        if (slot.name != null)
            baseViewHolder.titleText.text = AppUtils.trim(slot.name)
        else
            baseViewHolder.titleText.text = null

        // The status text color is resolved on every bind rather than kept with the theme colors.
        baseViewHolder.statusText.setTextColor(DCApplication.resolveColor(R.color.calendarTextColor))
    }

    companion object {
        // Date formats in UTC and in the device's time zone
        private val dateFormatUtc: SimpleDateFormat
        private val dateTimeFormatUtc: SimpleDateFormat
        private val dateFormatLocal: SimpleDateFormat
        private val dateTimeFormatLocal: SimpleDateFormat

        /**
         * Shared by all instances, and SimpleDateFormat is not thread-safe, so formatting belongs
         * on one thread. The local formats take the default time zone once, when the companion
         * initializes.
         */
        init {
            dateFormatUtc = SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US)
            dateTimeFormatUtc = SimpleDateFormat("MMMM dd, yyyy hh:mm a", Locale.US)
            dateFormatLocal = SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US)
            dateTimeFormatLocal = SimpleDateFormat("MMMM dd, yyyy hh:mm a", Locale.US)


            dateFormatUtc.timeZone = TimeZone.getTimeZone("UTC")
            dateTimeFormatUtc.timeZone = TimeZone.getTimeZone("UTC")

            dateFormatLocal.timeZone = Calendar.getInstance().timeZone
            dateTimeFormatLocal.timeZone = Calendar.getInstance().timeZone
        }
    }
}
