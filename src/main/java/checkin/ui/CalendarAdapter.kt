/*
 * Shows paging rows as four view types: 0 event rows, 1 date cells bound with a header index, 2
 * empty placeholders, and 3 rows showing main_date from positionStats. Event rows are bound by
 * CalendarEventBinder and keep their item in the view tag. onClick reads that tag to pass the item
 * to the listener.
 */
package checkin.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.calendar.CalendarEventBinder
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.adapters.recyclerview.BaseDatePagingAdapter
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import holders.BaseHolder
import holders.CalendarItemViewHolder

/**
 * Paged calendar events under date headers. In calendar mode (the user's own events) a row shows
 * the user's attendance instead of the event's registration status.
 */
class CalendarAdapter(
    private val calendarMode: Boolean,
    private val listener: CalendarAdapterListener,
    activity: Activity?,
) : BaseDatePagingAdapter<AppSubItem.WithCalPagingInfo, BaseHolder>() {

    private val binder = CalendarEventBinder(activity)

    /**
     * Types 1 and 3 share the separator layout, and only type 0 gets a click listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> CalendarItemViewHolder(inflater.inflate(R.layout.calendar_item, parent, false)).also {
                it.itemView.setOnClickListener(this)
            }
            2 -> BaseHolder(inflater.inflate(R.layout.calendar_null_item, parent, false))
            else -> BaseHolder(inflater.inflate(R.layout.calendar_list_item_separator, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                val item = getItem(position) ?: return
                // The first event under a date header has no divider above it.
                val firstOfDay = statsMap?.get(item.main_date)?.position == position - 1
                // For example, a date header at position 4 makes the event at 5 first of its day,
                // so it gets no divider, while an event at 6 gets one.
                binder.bindEventCell(holder, item, DCApplication.instance.resources, calendarMode, !firstOfDay)
                holder.itemView.tag = item
            }
            1 -> {
                val item = getItem(position) ?: return
                // Without stats for the item's date, header index 0 is used.
                binder.bindDateCell(holder, item, statsMap?.get(item.main_date)?.header_index ?: 0)
            }
            2 -> holder.bindEmpty()
            3 -> {
                // Without stats for this position, the row is bound empty instead.
                val stats = positionStats?.get(position) ?: return holder.bindEmpty()
                holder.cellView?.text = stats.main_date
            }
        }
    }

    /**
     * Views whose tag is not an event item are ignored.
     */
    override fun onClick(v: View) {
        (v.tag as? AppSubItem.WithCalPagingInfo)?.let { listener.onItemClick(it) }
    }

    interface CalendarAdapterListener {
        fun onItemClick(appSubItemAndMore: AppSubItem.WithCalPagingInfo)
    }
}
