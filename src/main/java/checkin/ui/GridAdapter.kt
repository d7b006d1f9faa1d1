/*
 * Shows tiles as a grid of buttons, each with a title and an icon font glyph. Tiles come from one
 * of two lists. When items is set, it is shown with a Back tile in front and takes precedence over
 * the top-level tiles filtered from a Realm list. Positions in progressIds show the spinner side
 * of the cell's ViewSwitcher instead of its content. A tap on a cell passes its tile and position
 * to the listener.
 */
package checkin.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.realmdata.TileDataRM
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import io.realm.RealmList

class GridAdapter(val progressIds: MutableSet<Int>) : RecyclerView.Adapter<GridViewHolder>() {

    // Leading "Back" tile shown in front of the child items
    private val backItem = TileDataRM(
            "-1",
            0L,
            "",
            -1,
            0,
            "Back",
            iconFAName = "arrow-left"
    )

    internal var listener: ItemClickListener? = null

    var items: List<TileDataRM>? = null
        set(tiles) {
            field = tiles
            notifyDataSetChanged()
        }

    private var topLevelItems: List<TileDataRM>? = null

    fun clearProgress() {
        progressIds.clear()
        notifyDataSetChanged()
    }

    /**
     * An out-of-range position returns null rather than throwing.
     */
    fun getItem(position: Int): TileDataRM? {
        val allItems = allItems
        return if (allItems == null) {
            topLevelItems?.getOrNull(position)
        } else {
            allItems.getOrNull(position)
        }
    }

    /**
     * A new list is built on each access.
     */
    val allItems: List<TileDataRM>?
        get() = if (items == null) {
            items
        } else listOf(backItem) + items!!

    override fun getItemCount(): Int {
        val allItems = allItems
        return if (allItems == null) {
            topLevelItems?.size ?: 0
        } else {
            allItems.size
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        val item = getItem(position)
        if (item != null) {
            // Progress is keyed by adapter position, not by tile, so it stays on that position
            // until clearProgress.
            if (progressIds.contains(position)) {
                holder.switcher.displayedChild = 1
            } else {
                holder.switcher.displayedChild = 0
                holder.titleView.text = item.title
                // The icon library names glyphs like faw_arrow_left, while the text markup uses
                // {faw-arrow-left}. The name is checked in the first form and written in the
                // second, and unknown names fall back to a question-circle glyph.
                val iconFAName = "faw-" + item.iconFAName
                val icon = "faw_" + item.iconFAName.replace("-", "_")
                if (FontAwesome.icons.contains(icon)) {
                    holder.iconView.text = "{$iconFAName}"
                } else {
                    holder.iconView.text = "{faw-question-circle}"
                }
            }
        }

        // Taps on positions with no tile do nothing.
        holder.itemView.setOnClickListener { itemView ->
            with(item?.let {
                this@GridAdapter.listener?.onItemClick(
                        item = it,
                        position = position
                )
            }) {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.item_gridbutton, parent, false)
        return GridViewHolder(view)
    }

    /**
     * Only the top-level tiles are kept. They are shown only while items is null.
     */
    internal fun setRealmItems(realmItems: RealmList<TileDataRM>?) {
        topLevelItems = realmItems?.filter { it.isTopLevel }
        notifyDataSetChanged()
    }

    fun showProgress(position: Int) {
        progressIds.add(position)
        notifyItemChanged(position)
    }

    interface ItemClickListener {
        fun onItemClick(item: TileDataRM, position: Int)
    }
}
