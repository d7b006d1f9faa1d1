/*
 * Paging adapter base for dated items that also keeps calendar stats for each date. submitStats
 * turns one stats map into two lookups. One maps list position to stats, which getItemViewType
 * uses to give empty slots at a header position their own type. The other maps the upper-cased
 * date to its position and serves as the DateIndexProvider index. Items whose ord_type is "A" are
 * typed as dated rows.
 */
package com.seltetor.cheetahdirectoryandroidlib.adapters.recyclerview

import android.view.View
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CalendarStats
import indexing.DateIndexProvider
import ui.compat.Mapper
import model.DatedItem
import java.util.Locale

abstract class BaseDatePagingAdapter<AT:DatedItem,VH:RecyclerView.ViewHolder>: PagedListAdapter<AT, VH>(
    object : DiffUtil.ItemCallback<AT>() {
        override fun areContentsTheSame(oldItem: AT, newItem: AT) = oldItem==newItem
        /**
         * An item that matches by simpleEquals but differs by == is reported as changed rather
         * than removed and inserted.
         */
        override fun areItemsTheSame(oldItem: AT, newItem: AT) = oldItem.simpleEquals(newItem)
    }),
    View.OnClickListener, Mapper,DateIndexProvider{

    private var statsList:List<CalendarStats>? = null
    override var dateIndex = hashMapOf<String,Int>()
    protected var statsMap:Map<String,CalendarStats>? = null
    protected var positionStats:HashMap<Int,CalendarStats>? = null

    public override fun getItem(position: Int): AT? {
        // Positions past itemCount read as null and are never passed to super.getItem.
        if(position >= itemCount)
            return null
        return super.getItem(position)
    }

    fun getStats(date:String):CalendarStats? = statsMap?.get(date)

    fun submitStats(statsMap: Map<String,CalendarStats>,list: List<CalendarStats>?) {
        this.statsMap = statsMap
        this.statsList = list
        positionStats = hashMapOf()
        statsMap.values.forEach {
            positionStats?.put(it.position,it)
        }
        dateIndex = hashMapOf()
        statsMap.keys.forEach {
            statsMap.get(it)?.let { stats ->
                dateIndex.put(it.uppercase(Locale.ROOT),stats.position)
            }
        }
    }


    // Types are 0 for a plain item, 1 for a dated item, 2 for a placeholder and 3 for a
    // placeholder at a stats position. For example, a null item at position 5 with stats at
    // position 5 gives 3.
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        if(item == null){
            // placeholders at a stats position get their own type
            if(positionStats?.containsKey(position) == true){
                return 3
            }
            return 2
        }
        return if(item.ord_type == SORT_TYPE_DATED)1 else 0
    }

    override fun apply(key: Int, value: Int)=0

    override fun describe(key: Int,value: Int):String{
        val value = getItem(key)?.main_date
        return value ?: ""
    }


    companion object {
        private const val SORT_TYPE_DATED = "A"
    }

}
