/*
 * Renders a date-paged list of check-in items in four row kinds, chosen by getItemViewType: 0 for
 * slot rows, 1 for date labels, 2 for empty rows and 3 for load-more rows. Slot and date rows hand
 * their drawing to a CheckInSlotBinder, and the base adapter's statsMap and positionStats tell
 * each row whether it starts a date and which header index it has. Slot rows have scan and
 * attendance buttons whose clicks reach the adapter's onClick, which passes the view's tag on to
 * the matching listener. Their swipe drawer opens and closes on a tap rather than a drag.
 */
package checkin.ui

import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.calendar.CheckInSlotBinder
import com.daimajia.swipe.SwipeLayout
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.adapters.recyclerview.BaseDatePagingAdapter
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import holders.CheckInViewHolder

class CheckInAdapter(
        activity: Activity?,
        private val attendanceListener: AttendanceListener?,
        private val scanListener: ScanListener
) :
        BaseDatePagingAdapter<CheckInItem.WithCalPagingInfo, CheckInViewHolder>() {

    private val rowBinder = CheckInSlotBinder(activity)

    override fun onBindViewHolder(holder: CheckInViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // list item
            0 -> {
                val item = getItem(position) ?: return
                // The date label is shown only when the stats for this item's date record the row
                // just above. For example, a recorded position of 4 and a row at 5 gives true. A
                // missing map or entry gives false.
                val showDateLabel = statsMap?.get(item.main_date)?.position == position - 1

                rowBinder.bindSlot(
                        holder = holder,
                        item = item,
                        resources = DCApplication.instance.resources,
                        dateChanged = showDateLabel
                )
            }
            // date label
            1 -> {
                val item = getItem(position) ?: return
                holder.dateView.text = item.main_date
                rowBinder.bindDate(holder, item, getHeaderIndex(item))
            }
            // empty item
            2 -> holder.bindEmpty()
            // load more
            3 -> {
                // A load-more row with no stats for its position is drawn as an empty row.
                val posStats = positionStats?.get(position) ?: return holder.bindEmpty()
                holder.dateView.text = posStats.main_date
            }
        }
    }

    /**
     * Falls back to header index 0 when there is no stats map or no entry for the date.
     */
    private fun getHeaderIndex(item: CheckInItem.WithCalPagingInfo): Int =
            statsMap?.get(item.main_date)?.header_index ?: 0

    override fun onClick(v: View) {
        // A missing or differently typed tag reaches the listener as null. The scan listener is
        // always called, but the attendance listener may be absent.
        val tag = v.tag as? CheckInItem.WithCalPagingInfo

        if (v.id == R.id.scan) {
            scanListener.onScanClicked(tag)
        } else if (v.id == R.id.attendance) {
            attendanceListener?.onAttendanceClicked(tag)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): CheckInViewHolder {
        var vh: CheckInViewHolder
        when (viewType) {
            // Dragging is turned off, so the pull-out drawer on the right edge opens only through
            // toggle() in onSwipeTouch.
            0 -> {
                vh = CheckInViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.check_in_admin_item, parent, false))
                vh.scanButton.setOnClickListener(this)
                vh.attendanceButton.setOnClickListener(this)
                vh.swipeLayout.run {
                    isSwipeEnabled = false
                    showMode = SwipeLayout.ShowMode.PullOut
                    addDrag(SwipeLayout.DragEdge.Right, findViewById(R.id.behind_view))
                    // The surface keeps a reference to its SwipeLayout under the swipe_container
                    // tag key.
                    surfaceView.setTag(R.id.swipe_container, this)
                    surfaceView.setOnTouchListener { view, event ->
                        onSwipeTouch(vh, view, event)
                    }
                }
            }
            1 -> {
                vh = CheckInViewHolder(LayoutInflater.from(
                        parent.context)
                        .inflate(R.layout.calendar_list_item_separator, parent, false))
            }
            2 -> {
                vh = CheckInViewHolder(LayoutInflater.from(
                        parent.context)
                        .inflate(R.layout.calendar_null_item, parent, false))
            }
            else -> vh = CheckInViewHolder(LayoutInflater.from(
                    parent.context)
                    .inflate(R.layout.calendar_list_item_separator, parent, false))
        }

        // Drawable.setHotspot exists only from API 21. Rows without a ripple_container view skip
        // this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val ripple = vh.itemView.findViewById<View>(R.id.ripple_container)
            ripple?.setOnTouchListener { v, event ->  onRippleTouch(v, event) }
        }

        return vh
    }

    /**
     * Each touch release toggles the drawer open or closed. Returning false leaves the event
     * unconsumed, so the surface's other touch and click handling still runs.
     */
    private fun onSwipeTouch(holder : CheckInViewHolder, view : View, event : MotionEvent) : Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            holder.swipeLayout.toggle()
        }
        return false
    }

    /**
     * Moves the ripple's origin to the touch point, and returns false so the touch still reaches
     * the normal click handling.
     */
    private fun onRippleTouch(view: View, event: MotionEvent) : Boolean {
        view.background.setHotspot(event.x.toFloat(), event.y.toFloat())
        return false
    }

    interface AttendanceListener {
        fun onAttendanceClicked(item: CheckInItem.WithCalPagingInfo?)
    }

    interface ScanListener {
        fun onScanClicked(item: CheckInItem.WithCalPagingInfo?)
    }
}
