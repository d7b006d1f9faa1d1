/*
 * Binds check-in rows, date rows and empty slots from a paged list, using the stats kept by the
 * base class. onCreateViewHolder picks a layout for each view type and onBindViewHolder follows a
 * matching bind path. Clicks read the item stored in the view's tag and pass it to the optional
 * listener. Before handing a new list on, submitList records which of the first 50 entries are
 * currently checked in, so checkedInItems always reflects the latest list.
 */
package com.seltetor.cheetahdirectoryandroidlib.adapters.recyclerview

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedList
import app.calendar.CheckInStatusBinder
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem.ServerCheckInType
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem.WithCalPagingInfo
import holders.CheckInViewHolder2

class CheckInPagingAdapter(activity:Activity, private val onItemClickListener: OnItemClickListener?):
    BaseDatePagingAdapter<WithCalPagingInfo, CheckInViewHolder2>() {

    private val renderer = CheckInStatusBinder(activity)

    val checkedInItems = mutableListOf<WithCalPagingInfo>()

    override fun onBindViewHolder(holder: CheckInViewHolder2, position: Int) {
        when(getItemViewType(position)){
            0->{
                getItem(position)?.let {
                    // true when the item directly follows its date header
                    val header = statsMap?.get(it.main_date)?.position == position - 1
                    renderer.bindStatus(holder, it, DCApplication.instance.resources, header)
                    holder.itemView.tag = it
                    holder.itemView.setOnClickListener(this)
                }
            }
            1->{
                getItem(position)?.let {
                    // Falls back to header index 0 when the date has no stats.
                    val index = statsMap?.get(it.main_date)?.header_index ?: 0
                    holder.dateText.text = it.main_date
                    renderer.bindDate(holder, it,index)
                }
            }
            2->{
                holder.bindEmpty()
                return
            }
            3->{
                // If no stats were submitted, nothing is bound. If stats exist but none sit at
                // this position, the row is bound as empty.
                val statsByPosition = positionStats ?: return
                val stats = statsByPosition[position] ?: run {
                    holder.bindEmpty()
                    return@onBindViewHolder
                }
                holder.dateText.text = stats.main_date
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckInViewHolder2 {
        // Types 1 and 3, and any other number besides 0 and 2, use the separator layout.
        val item = when(viewType){
            0->R.layout.check_in_item
            2->R.layout.calendar_null_item
            else->R.layout.calendar_list_item_separator
        }
        val holder =  CheckInViewHolder2(LayoutInflater.from(parent.context).inflate(item, parent, false))
        holder.itemView.setOnClickListener(this)
        // Only layouts containing ripple_container get this listener. It moves the background
        // hotspot to the touch point and performs a click, and it returns false so the touch still
        // reaches the view's other handling.
        holder.itemView.findViewById<View>(R.id.ripple_container)?.let {
            it.setOnTouchListener{_,event->
                it.background.setHotspot(event.x, event.y)
                it.performClick()
                false
            }
        }
        return holder
    }

    override fun onClick(v: View) {
        // Views whose tag is not a WithCalPagingInfo, such as the separator and empty layouts,
        // report null to the listener.
        onItemClickListener?.onItemClick(v.tag as? WithCalPagingInfo)
    }

    interface OnItemClickListener {
        fun onItemClick(item: WithCalPagingInfo?)
    }

    override fun submitList(list: PagedList<WithCalPagingInfo>?) {
        checkedInItems.clear()
        // A null list clears the adapter and leaves checkedInItems empty.
        list?:let {
            super.submitList(null)
            return
        }
        // collect checked-in items among the first 50 entries
        val checkTill = if(list.size<50)list.size else 50
        for (i in 0 until checkTill){
            list[i]?.let {
                val item = it.checkInItem
                if(item!=null){
                    val checked_in = item.is_checked_in
                    // An item counts as checked in when it is checked in, is not of type IN_ONLY
                    // and has not checked out.
                    if(checked_in && item.type != ServerCheckInType.IN_ONLY && !item.is_checked_out){
                        checkedInItems.add(it)
                    }
                }
            }
        }
        super.submitList(list)

    }


}
