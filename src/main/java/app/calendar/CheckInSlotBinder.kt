/*
 * Binds check-in slot rows and date header rows of a list into CheckInViewHolder views, using
 * theme colors read once at construction and formatters shared by every instance. bindDate fills a
 * header title with a formatted date on alternating backgrounds, while bindSlot fills a slot row
 * with its day header, dividers, start time, attendee count and a status color. Both parse
 * timestamps with the parser held by utils and then format them with the companion's date or time
 * formats. The theme colors stay 0 when construction had no activity or theme, so every view given
 * them then gets a color of 0.
 */
package app.calendar

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import androidx.core.content.ContextCompat
import app.launcher.AppUtils
import app.launcher.ErrorLogger
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CTU
import holders.CheckInViewHolder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The activity may be null; construction then still succeeds and only the color fields stay unset.
 */
class CheckInSlotBinder(activity: Activity?) {
    private var topBackgroundColor1 = 0
    private var topBackgroundColor2 = 0
    private var topTextColor = 0
    private var grayColor = 0
    private var blueColor = 0
    private var orangeColor = 0
    private var redColor = 0
    private var greenColor = 0

    /**
     * Set to the current time on each bindSlot call, before deciding whether a slot is past.
     */
    private var now: Date? = null
    private val utils: CTU = CTU()

    init {
        loadColors(activity)
        initNow()
    }

    private fun loadColors(activity: Activity?) {
        // The order here fixes the indices 0, 1 and 2 read back from typedArray below, so both
        // must change together.
        val style = intArrayOf(
                R.attr.topTextsBackgroundColor1,
                R.attr.topTextsBackgroundColor2,
                R.attr.topTextColor
        )

        if (activity == null) return
        if (activity.theme == null) return

        // Resolves the three attributes against the activity's current theme; each holds a color
        // resource id that getColor then turns into a color value.
        val typedArray = activity.theme.obtainStyledAttributes(style)

        topBackgroundColor1 = ContextCompat.getColor(activity, typedArray.getResourceId(0, -1))
        topBackgroundColor2 = ContextCompat.getColor(activity, typedArray.getResourceId(1, -1))
        topTextColor = ContextCompat.getColor(activity, typedArray.getResourceId(2, -1))
        val accentColor = ContextCompat.getColor(activity, R.color.accent)

        redColor = Color.parseColor("#BB2E0D")
        blueColor = Color.parseColor("#375E97")
        greenColor = Color.parseColor("#3F681C")
        val yellowColor = Color.parseColor("#FFBB00")
        orangeColor = Color.parseColor("#E7891B")
        grayColor = ContextCompat.getColor(activity, R.color.ios_gray)

        // Returns the TypedArray to the framework; it must not be read after this call.
        typedArray.recycle()
    }

    private fun initNow() {
        val clock = Calendar.getInstance()
        this.now = Date()
    }

    fun bindDate(holder: CheckInViewHolder, item: CheckInItem.WithCalPagingInfo, position: Int) {
        if (item.main_date == null) return

        // Dates equal to utc_date are shown in the device's time zone, any other date in UTC.
        val formatter = if (item.non_null_date == item.utc_date)
            dateFormatLocal
        else
            dateFormatUtc
        // Alternates header backgrounds: even positions such as 0 or 2 get the first theme color,
        // odd ones such as 3 get the second.
        if (position % 2 == 0)
            holder.titleText.setBackgroundColor(topBackgroundColor1)
        else
            holder.titleText.setBackgroundColor(topBackgroundColor2)

        holder.titleText.setTextColor(topTextColor)

        // An unparsable date clears the title so a recycled row shows no stale text; a null parse
        // result leaves the previous text in place.
        try {
            val date = utils.yyyy_MM_dd__HHmmss__UTC.parse(item.non_null_date)

            if (date != null)
                holder.titleText.text = formatter.format(date)

        } catch (e: ParseException) {
            holder.titleText.text = null
        }
    }

    fun bindSlot(holder: CheckInViewHolder, item: CheckInItem.WithCalPagingInfo, resources: Resources, dateChanged: Boolean) {
        val slot: CheckInItem? = item.checkInItem

        // Stores the slot, the holder and the paging item on the views as tags so they can be read
        // back from those views.
        holder.itemView.tag = slot

        val formatter = dateFormatLocal
        val formatter2 = timeFormatLocal

        if (dateChanged)
            holder.dateSeparator.visibility = View.VISIBLE
        else
            holder.dateSeparator.visibility = View.GONE

        holder.itemLayout.tag = holder
        holder.scanButton.tag = item
        holder.attendanceButton.tag = item

        // A recycled holder may have been left swiped open, so the row is closed each time it is
        // bound.
        holder.swipeLayout.close(false)

        // MULTIPLY tints the button's background drawable with orange; the attendance button below
        // is tinted blue the same way, both under white text.
        holder.scanButton.background.setColorFilter(orangeColor, PorterDuff.Mode.MULTIPLY)
        holder.scanButton.setTextColor(Color.WHITE)

        holder.attendanceButton.background.setColorFilter(blueColor, PorterDuff.Mode.MULTIPLY)
        holder.attendanceButton.setTextColor(Color.WHITE)

        // checkInItem must be set, since the !! throws for a null slot. Only the first slot of a
        // day shows the top divider and a day header, colored by the slot's even or odd flag.
        if (slot!!.isFirstInDay()) {
            holder.topDivider.visibility = View.VISIBLE
            holder.dayHeader.visibility = View.VISIBLE

            if (slot.isEven())
                holder.dayHeader.setBackgroundColor(topBackgroundColor1)
            else
                holder.dayHeader.setBackgroundColor(topBackgroundColor2)
            holder.dayHeaderText.setTextColor(topTextColor)

            val date = slot.getDateInstUTC(utils.yyyy_MM_dd__HHmmss__UTC)
            if (date != null)
                holder.dayHeaderText.text = formatter.format(date)
            else holder.dayHeaderText.text = null
        } else {
            holder.dayHeader.visibility = View.GONE
            holder.topDivider.visibility = View.GONE
        }

        // The last slot of a day hides its bottom divider.
        if (slot.isLastInDay())
            holder.bottomDivider.visibility = View.GONE
        else
            holder.bottomDivider.visibility = View.VISIBLE

        var start: String? = null

        // The start time comes from the slot's date instant; a failure while formatting it is
        // logged and leaves start null.
        val s = slot.getDateInstUTC(utils.yyyy_MM_dd__HHmmss__UTC)

        if (s != null)
            try {
                start = formatter2.format(s)

            } catch (e: Exception) {
                ErrorLogger.logException(e)
                start = null
            }

        val sTime = slot.getCheckOutTimeUTC(utils.yyyy_MM_dd__HHmmss__UTC)

        // A slot counts as past once its check-out time is before now; with no check-out time it
        // is never past.
        now = Date()
        val isPast = sTime != null && sTime.before(now)
        val message: String

        message = resources.getString(R.string.starts) + " " + start

        if (isPast)
            holder.statusIndicator.setBackgroundColor(grayColor)
        else {
            // Status color for slots not yet past: with attendee_min 3 and attendee_max 5, 5
            // attendees give green, 3 or 4 give orange and 2 give red; an attendee_min of 0 always
            // gives red.
            if ((slot.attendee_min > 0) && slot.attendee_count >= slot.attendee_min) {
                if (slot.attendee_count == slot.attendee_max)
                    holder.statusIndicator.setBackgroundColor(greenColor)
                else
                    holder.statusIndicator.setBackgroundColor(orangeColor)
            } else
                holder.statusIndicator.setBackgroundColor(redColor)
        }

        // Shown as count over maximum, for example 4/5.
        holder.attendeeCountText.text = slot.attendee_count.toString() + "/" + slot.attendee_max
        holder.startTimeText.text = message

        if (slot.name != null)
            holder.titleText.text = AppUtils.trim(slot.name)
        else
            holder.titleText.text = null

        // The start text color is resolved on every bind rather than kept with the theme colors.
        holder.startTimeText.setTextColor(DCApplication.resolveColor(R.color.calendarTextColor))
    }

    companion object {
        // Date and time formats in UTC and in the device's time zone
        private val dateFormatUtc: SimpleDateFormat
        private val timeFormatUtc: SimpleDateFormat
        private val dateFormatLocal: SimpleDateFormat
        private val timeFormatLocal: SimpleDateFormat

        /**
         * These formats are shared by all instances, and SimpleDateFormat is not thread-safe, so
         * formatting belongs on one thread. The local formats take the default time zone once,
         * when the companion initializes.
         */
        init {
            dateFormatUtc = SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US)
            timeFormatUtc = SimpleDateFormat("hh:mm a", Locale.US)
            dateFormatLocal = SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US)
            timeFormatLocal = SimpleDateFormat("hh:mm a", Locale.US)


            dateFormatUtc.timeZone = TimeZone.getTimeZone("UTC")
            timeFormatUtc.timeZone = TimeZone.getTimeZone("UTC")

            dateFormatLocal.timeZone = Calendar.getInstance().timeZone
            timeFormatLocal.timeZone = Calendar.getInstance().timeZone
        }
    }
}
