/*
 * Looks up the icon, title, body and card views of one inflated alert card once per holder, so
 * AlertAdapter binds without repeated lookups.
 */
package adapters

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.seltetor.cheetahdirectoryandroidlib.R
import com.mikepenz.iconics.view.IconicsTextView

class AlertViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup is assigned to a non-null type, so a layout missing any of these ids fails here
     * with a NullPointerException.
     */
    val iconView: IconicsTextView = view.findViewById(R.id.alert_icon)
    val titleView: TextView = view.findViewById(R.id.title)
    val contentView: TextView = view.findViewById(R.id.content)
    val cardView: CardView = view.findViewById(R.id.card)

}
