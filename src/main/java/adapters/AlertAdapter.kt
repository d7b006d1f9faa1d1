/*
 * Binds a list of AlertRM records to inflated alert cards in a RecyclerView. Icon, title and body
 * text take the constructor textColor, and the card takes backgroundColor; when either is null,
 * the alertTextColor or alertBgColor resource is used instead. Assigning items redraws the whole
 * list. A tap on the card or its row passes the bound alert to listener, if one is set.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertRM

class AlertAdapter(
    private val context: Context,
    val textColor: Int? = null,
    private val backgroundColor: Int? = null
) : RecyclerView.Adapter<AlertViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Only assigning a new list notifies the adapter, and it then rebinds every row because no
     * per-item diff is computed.
     */
    var items: List<AlertRM> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var listener: OnAlertClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertViewHolder {
        val itemView = inflater.inflate(R.layout.card_static_alert, parent, false)
        return AlertViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: AlertViewHolder, position: Int) {
        val item = items[position]

        holder.iconView.apply {
            // A null or empty icon name hides the icon with GONE so it takes no space. Otherwise
            // the name is wrapped in Iconics font-awesome syntax, so "bell" becomes "{faw-bell}".
            if (!item.iconFAName.isNullOrEmpty()) {
                this.visibility = View.VISIBLE
                this.text = "{faw-${item.iconFAName}}"
                this.setTextColor(
                    textColor ?: ContextCompat.getColor(
                        this.context,
                        R.color.alertTextColor
                    )
                )
            } else {
                this.visibility = View.GONE
            }
        }
        holder.titleView.apply {
            this.text = item.title
            this.setTextColor(
                textColor ?: ContextCompat.getColor(
                    this.context,
                    R.color.alertTextColor
                )
            )
        }

        holder.contentView.apply {
            this.text = item.desc
            this.setTextColor(
                textColor ?: ContextCompat.getColor(
                    this.context,
                    R.color.alertTextColor
                )
            )
        }

        holder.cardView.apply {
            this.setCardBackgroundColor(
                backgroundColor ?: ContextCompat.getColor(
                    this@AlertAdapter.context,
                    R.color.alertBgColor
                )
            )
            // The card and the row behind it both forward the same item, captured when this holder
            // was bound, so a tap on either reports one alert.
            this.setOnClickListener {
                listener?.onAlertClick(item)
            }
        }

        holder.itemView.setOnClickListener {
            listener?.onAlertClick(item)
        }
        // The tag records the position this holder was last bound to.
        holder.itemView.tag = position
    }

    /**
     * Callback that receives the tapped alert.
     */
    interface OnAlertClickListener {
        fun onAlertClick(alert: AlertRM)
    }

}
