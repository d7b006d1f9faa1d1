/*
 * Shows one dot per entry of items, drawing the dot at selectedPosition filled and every other dot
 * with a ripple drawable. The Boolean values themselves are never read when binding, so only the
 * list size matters. Taps report the dot's position to listener. Changing selectedPosition redraws
 * just the old and new dots instead of the whole row.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltetor.cheetahdirectoryandroidlib.R

class DotAdapter(
    private val context: Context,
    textColor: Int? = null,
    backgroundColor: Int? = null
) : RecyclerView.Adapter<DotViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var items: List<Boolean> = listOf()
        set(value){
            field = value
            notifyDataSetChanged()
        }

    var listener: OnDotClickListener? = null
    var selectedPosition = 0
        set(value) {
            // Redraw both the previously selected dot and the new one
            val previous = field
            // The field is set before notifying so both rebinds compare against the new value. For
            // example, moving from 0 to 2 redraws 0 as a ripple and 2 as filled.
            field = value
            notifyItemChanged(previous)
            notifyItemChanged(field)
        }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DotViewHolder {
        val itemView = inflater.inflate(R.layout.alert_dot, parent, false)
        return DotViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: DotViewHolder, position: Int) {

        // The position is captured at bind time and passed unchanged to the listener.
        holder.dotButton.setOnClickListener {
            listener?.onDotClick(position)
        }
        holder.itemView.tag = position

        if (position == selectedPosition) {
            holder.dotButton.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.dot_filled_selected)
            )
        } else {
            holder.dotButton.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.dot_ripple)
            )
        }
    }


    interface OnDotClickListener {
        fun onDotClick(position: Int)
    }

}
