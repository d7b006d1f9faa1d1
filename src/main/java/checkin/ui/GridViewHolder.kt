/*
 * Holds one grid cell's views. The switcher's child 0 shows the title and icon, and child 1 shows
 * progress.
 */
package checkin.ui

import android.view.View
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.seltetor.cheetahdirectoryandroidlib.R

class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_title)
    val iconView: AppCompatTextView = itemView.findViewById(R.id.itv_icon)
    val switcher: ViewSwitcher = itemView.findViewById(R.id.view_switcher)
}
