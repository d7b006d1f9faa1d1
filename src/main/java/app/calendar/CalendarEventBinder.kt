/*
 * Fills calendar list rows: bindDateCell styles and labels a date header cell, and bindEventCell
 * fills a CalendarItemViewHolder from an AppSubItem with start time, duration, cleaned
 * description, name and a status marker with an icon. Both methods share the companion's
 * SimpleDateFormat pairs and pick the UTC or the device-zone formatter for each item. The
 * constructor captures the theme colors and the reference time used to mark events as past, so an
 * instance keeps the theme and clock it saw when it was built.
 */
package app.calendar

import android.app.Activity
import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import holders.BaseHolder
import holders.CalendarItemViewHolder
import app.launcher.AppUtils
import app.launcher.ErrorLogger
import app.status.AppSubItemStatus
import app.sync2.SystemUtils
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CTU
import com.google.common.base.CharMatcher
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CalendarEventBinder {

    /**
     * Each pattern exists twice with the same text and differs only in time zone. An instant at
     * 23:30 UTC renders as that day with the UTC formatter but as the next day with the local one
     * on a UTC+2 device. The local pair takes the default zone when the class loads and does not
     * follow later zone changes.
     */
    companion object {
        private val dateUtils = CTU()

        private val utcDateFormat: SimpleDateFormat = SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US)
        private val localDateFormat: SimpleDateFormat = SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US)

        private val utcTimeFormat: SimpleDateFormat = SimpleDateFormat("hh:mm a", Locale.US)
        private val localTimeFormat: SimpleDateFormat = SimpleDateFormat("hh:mm a", Locale.US)

        init {
            utcDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            utcTimeFormat.timeZone = TimeZone.getTimeZone("UTC")

            localDateFormat.timeZone = Calendar.getInstance().timeZone
            localTimeFormat.timeZone = Calendar.getInstance().timeZone
        }
    }

    /**
     * Builds a compact duration from minutes: 1530 gives days 1, hours 25 % 24 = 1 and minutes 30,
     * which renders as "1d 1h 30m". Units that are zero are left out, so 0 yields "", and a result
     * ending at days or hours keeps a trailing space (120 gives "2h "). Negative input makes every
     * unit zero or negative, so it also yields "".
     */
    private fun formatDuration(minutes: Long): String {
        var str = ""

        val days = minutes / (60 * 24)
        if (days > 0) {
            str = "${days}d "
        }

        val hours = (minutes / 60) % 24
        if (hours > 0) {
            str += "${hours}h "
        }

        val remainingMin = minutes % 60
        if (remainingMin > 0) {
            str += "${remainingMin}m"
        }

        return str
    }

    /**
     * The two backgrounds alternate by header position parity; all three colors stay 0 when
     * loadColors returns early for a null activity or theme.
     */
    private var topBackgroundColor1 = 0
    private var topBackgroundColor2 = 0
    private var topTextColor = 0
    /**
     * Set once in the constructor; bindEventCell shows an event as past when its start is before
     * this time, so an event that starts while the instance lives keeps its stored status.
     */
    private var currentDate: Date? = null

    constructor(activity: Activity?) {
        loadColors(activity)
        refreshCurrentDate()
    }

    /**
     * Resolves the attributes in array order: index 0 and 1 become the two backgrounds and index 2
     * the text color. The TypedArray is then recycled, as obtainStyledAttributes requires.
     */
    private fun loadColors(activity: Activity?) {
        val attrs = intArrayOf(R.attr.topTextsBackgroundColor1, R.attr.topTextsBackgroundColor2, R.attr.topTextColor)
        if (activity == null) {
            return
        }
        if (activity.theme == null) {
            return
        }
        val a = activity.theme.obtainStyledAttributes(attrs)

        topBackgroundColor1 = ContextCompat.getColor(activity, a.getResourceId(0, -1))
        topBackgroundColor2 = ContextCompat.getColor(activity, a.getResourceId(1, -1))
        topTextColor = ContextCompat.getColor(activity, a.getResourceId(2, -1))

        a.recycle()
    }

    private fun refreshCurrentDate() {
        Calendar.getInstance()
        currentDate = Date()
    }

    /**
     * Position 0 gets no top margin and every later header gets 10dp. The margin is set before the
     * main_date check, so a header without that date still gets spacing but keeps whatever
     * background, color and text its view already had.
     */
    fun bindDateCell(base: BaseHolder, item: AppSubItem.WithCalPagingInfo, position: Int) {
        val lp = base.cellView.layoutParams as ViewGroup.MarginLayoutParams
        if (position == 0) {
            lp.topMargin = 0
        } else {
            lp.topMargin = SystemUtils.dpToPx(10)
        }

        if (item.main_date == null) {
            return
        }

        val utcDate = item.utc_date

        // if the utc date is exactly the same, then we use local time.
        val isLocalEvent = item.non_null_date == utcDate

        // Use local time format if this item has local time.
        val tsdf = if (isLocalEvent) localDateFormat else utcDateFormat


        if (position % 2 == 0) {
            base.cellView.setBackgroundColor(topBackgroundColor1)
        } else {
            base.cellView.setBackgroundColor(topBackgroundColor2)
        }
        base.cellView.setTextColor(topTextColor)

        try {
            // The parsed instant is rendered by tsdf in UTC or in the device zone. A
            // ParseException clears the text, while a null result leaves the text from the view's
            // previous bind.
            val date = dateUtils.yyyy_MM_dd__HHmmss__UTC.parse(item.non_null_date)
            if (date != null) {
                base.cellView.text = tsdf.format(date)
            }
        } catch (e: ParseException) {
            base.cellView.text = null
        }
    }

    /**
     * Returns with no changes when the item has no appSubItem or the holder is of another type.
     * Colors come from the application context and text from res or string resources.
     */
    fun bindEventCell(holder: BaseHolder?, item: AppSubItem.WithCalPagingInfo, res: Resources, showAttendance: Boolean, isDividerVisible: Boolean) {
        val ci = item.appSubItem ?: return

        if (holder !is CalendarItemViewHolder) {
            return
        }

        // Stores the bound item on the row view so code that holds only the view can read it back.
        holder.itemView.tag = ci

        val isLocalEvent = ci.isDateInUTC

        // Use local time format if this item's date is in UTC.
        val tsdf = if (isLocalEvent) localTimeFormat else utcTimeFormat

        if (isDividerVisible) {
            holder.dividerView.visibility = View.VISIBLE
        } else {
            holder.dividerView.visibility = View.GONE
        }

        // Reset on every bind because a reused holder may carry another row's visibility.
        holder.timeView.visibility = View.GONE
        holder.contentView.visibility = View.VISIBLE

        val date_prefix = res.getString(R.string.event_date_prefix)

        // When the start instant is missing or formatting throws, sDate stays null and the date
        // view shows the prefix alone; the exception is logged, not rethrown.
        val dateInstUTC = ci.getDateInstUTC(dateUtils.yyyy_MM_dd__HHmmss__UTC)
        var sDate: String? = null
        if (dateInstUTC != null) {
            try {
                sDate = tsdf.format(dateInstUTC)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }

        holder.dateView?.let {
            if (sDate == null) {
                it.text = date_prefix
            } else {
                val locale = Locale.getDefault()
                // Lowercased in the default locale, so "07:30 PM" becomes "07:30 pm" after the
                // prefix.
                val prec = sDate.lowercase(locale)
                it.text = "$date_prefix $prec"
            }
        }

        // The options text takes precedence over any duration.
        if (ci.isHas_options) {
            holder.durationView.text = res.getString(R.string.event_has_options)
        } else {
            holder.durationView?.let { durationView ->
                if (ci.length_minutes != null && ci.length_minutes != 0L) {
                    try {
                        durationView.text = res.getString(R.string.event_duration, formatDuration(ci.length_minutes ?: 0L))
                    } catch (nfe: NumberFormatException) {
                        durationView.text = res.getString(R.string.event_duration, "" + ci.length_minutes)
                    }
                } else {
                    durationView.text = null
                }
            }
        }




        holder.descriptionView?.let { view ->
            var sDescription: String? = ci.description
            if (sDescription != null) {
                sDescription = AppUtils.trim(sDescription).toString()
                // repeat while the text still contains '<' and '>', at most ten more times.
                for (i in 0..9) {
                    if (sDescription!!.contains("<") && sDescription.contains(">")) {
                        sDescription = AppUtils.trim(sDescription).toString()
                    } else {
                        break
                    }
                }

                // drop characters in the U+FFF0..U+FFFF range.
                val cm = CharMatcher.inRange('\uFFF0', '\uFFFF')
                sDescription = cm.removeFrom(sDescription)

                // Newlines become spaces, so a leading or trailing newline is then removed by the
                // edge trim below.
                sDescription = sDescription.replace("\n", " ")

                // strip leading and trailing characters up to ' '.
                var len = sDescription.length

                var val_padded = len - 1
                var j = 0

                // len is reused as a phase flag. While it is 0, work moves past leading characters
                // <= ' '; after the first other character it becomes 1 and val_padded moves back
                // over trailing ones. For "  ab " work stops at 2 and val_padded at 3, giving
                // "ab". An empty or all-blank string leaves work past val_padded and yields "".
                var work = 0
                len = j
                while (work <= val_padded) {
                    val cv = sDescription[if (len == 0) work else val_padded]
                    val chkval_padded = cv <= ' '

                    if (len == 0) {
                        if (!chkval_padded) {
                            len = 1
                        } else {
                            work++
                        }
                    } else {
                        if (!chkval_padded) {
                            break
                        }
                        val_padded--
                    }
                }

                sDescription = sDescription.subSequence(work, val_padded + 1).toString()
            }

            view.text = sDescription
        }


        // A null name clears the text.
        holder.name.text = ci.name?.let { AppUtils.trim(it) }

        // text colors.
        holder.descriptionView.setTextColor(ContextCompat.getColor(DCApplication.getAppContext(), R.color.calendarTextColor))
        holder.dateView.setTextColor(ContextCompat.getColor(DCApplication.getAppContext(), R.color.dateTextColor))
        holder.durationView.setTextColor(ContextCompat.getColor(DCApplication.getAppContext(), R.color.durationTextColor))
        holder.statusMarker.setTextColor(ContextCompat.getColor(DCApplication.getAppContext(), R.color.calendarMarkerTextColor))

        // Attendance mode shows only two states, wait list or attending, and skips the past-date
        // override that the status branch applies.
        if (holder.statusMarker != null) {

            // display marker banner for user attendance over appSubItem status when showAttendance is set.

            if (showAttendance) {
                // show attendance.

                if (ci.status == AppSubItemStatus.WAITING_LIST) {
                    holder.statusMarker.visibility = View.VISIBLE
                    holder.statusMarker.setText(R.string.calendar_listing_marker_wait_list)

                    holder.statusIcon.visibility = View.VISIBLE
                    holder.statusIcon.setImageResource(R.drawable.cal_wait)
                    holder.statusIcon.setColorFilter(DCApplication.getAppColor(R.color.cal_yellow))
                } else {
                    // Every status other than WAITING_LIST, including null, shows as attending.
                    holder.statusMarker.visibility = View.VISIBLE
                    holder.statusMarker.setText(R.string.calendar_listing_marker_attending)

                    holder.statusIcon.visibility = View.VISIBLE
                    holder.statusIcon.setImageResource(R.drawable.cal_attending)
                    holder.statusIcon.setColorFilter(DCApplication.getAppColor(R.color.cal_green))
                }

            } else {
                // otherwise just show status
                var show_status: AppSubItemStatus? = ci.status

                // An event whose start, read without a time zone, is before currentDate shows PAST
                // whatever its stored status.
                val noTzDateTime = ci.getDateInstNoTZ(dateUtils.yyyy_MM_dd__HHmmss__NoTZ)

                if (noTzDateTime != null && noTzDateTime.before(currentDate)) {
                    show_status = AppSubItemStatus.PAST
                }

                when (show_status) {

                    AppSubItemStatus.FULL -> {
                        holder.statusMarker.setText(R.string.calendar_listing_marker_full)
                        holder.statusIcon.setImageResource(R.drawable.cal_full)
                        holder.statusIcon.setColorFilter(DCApplication.getAppColor(R.color.cal_red))
                    }

                    AppSubItemStatus.CLOSED -> {
                        holder.statusMarker.setText(R.string.calendar_listing_marker_closed)
                        holder.statusIcon.setImageResource(R.drawable.cal_closed)
                        holder.statusIcon.setColorFilter(DCApplication.getAppColor(R.color.darker_gray))
                    }

                    AppSubItemStatus.JOIN_WAIT_LIST -> {
                        // Join Waiting List
                        holder.statusMarker.setText(R.string.calendar_listing_marker_join_wait_list)
                        holder.statusIcon.setImageResource(R.drawable.cal_wait)
                        holder.statusIcon.setColorFilter(DCApplication.getAppColor(R.color.cal_yellow))
                    }

                    AppSubItemStatus.WAITING_LIST -> {
                        holder.statusMarker.setText(R.string.calendar_listing_marker_wait_list)
                        holder.statusIcon.setImageResource(R.drawable.cal_wait)
                        holder.statusIcon.setColorFilter(DCApplication.getAppColor(R.color.cal_yellow))
                    }

                    AppSubItemStatus.REGISTER -> {
                        holder.statusMarker.setText(R.string.calendar_listing_marker_register)
                        holder.statusIcon.setImageResource(R.drawable.cal_open)
                        holder.statusIcon.setColorFilter(DCApplication.getAppColor(R.color.cal_yellow))
                    }

                    AppSubItemStatus.REGISTERED -> {
                        holder.statusMarker.setText(R.string.calendar_listing_marker_attending)
                        holder.statusIcon.setImageResource(R.drawable.cal_attending)
                        holder.statusIcon.setColorFilter(DCApplication.getAppColor(R.color.cal_green))
                    }

                    AppSubItemStatus.PAST -> {
                        holder.statusMarker.setText(R.string.past)
                        holder.statusIcon.setImageResource(R.drawable.cal_past)
                        holder.statusIcon.setColorFilter(DCApplication.getAppColor(R.color.calendarPast))
                    }

                    // Takes the text after the first colon of the status label and appends it to
                    // the localized opens-on string, so a label "X:abc" shows the opens-on text
                    // plus ":abc". A label without a colon is shown as it is, and a null label
                    // gives the opens-on text with a bare colon.
                    AppSubItemStatus.OPENS_ON -> {
                        var display_status: String? = ci.status?.label()
                        var jwl_date = ""

                        var show_raw_status = true

                        if (display_status != null) {
                            if (display_status.contains(":")) {
                                // keep only the part after the colon
                                jwl_date = display_status.substring(display_status.indexOf(":") + 1)
                                show_raw_status = false
                            }
                        } else {
                            show_raw_status = false
                        }

                        if (show_raw_status) {
                            holder.statusMarker.text = display_status
                        } else {
                            holder.statusMarker.text = res.getString(R.string.calendar_listing_marker_opens_on).toString() + ":" + jwl_date
                        }
                        holder.statusIcon.setImageResource(R.drawable.cal_open)
                        holder.statusIcon.setColorFilter(DCApplication.getAppColor(R.color.cal_yellow))
                    }

                    else -> {
                        // Reached for a null status and for each status without its own branch. A
                        // non-empty label is shown, otherwise the generic open string, with a blue
                        // icon.
                        val label = ci.status?.label()
                        if (!TextUtils.isEmpty(label)) {
                            holder.statusMarker.text = label
                        } else {
                            holder.statusMarker.setText(R.string.calendar_listing_marker_open)
                        }
                        holder.statusIcon.setImageResource(R.drawable.cal_open)
                        holder.statusIcon.setColorFilter(DCApplication.getAppColor(R.color.cal_blue))
                    }
                }

                // Made visible after the when because each branch sets only text, image and tint.
                holder.statusMarker.visibility = View.VISIBLE
                holder.statusIcon.visibility = View.VISIBLE
            }
        }
    }
}
