/*
 * Binds paged ComplexContact rows to two row kinds: headers, whose contactId is -1 and whose
 * lastName holds the letter, and contacts showing name, group or position names, favourite mark
 * and photo. As a SectionIndexer it answers FastScrollRecyclerView from the stats list given to
 * setStats, which must list the letters in list order with the position of each letter's first
 * row. setStats does not notify the list, so the index shows new letters only after the view's
 * refreshScroller runs.
 */
package contactlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.ContactsStats
import images.ImageLoader
import images.ImageStyle

/**
 * Paged contact rows with a letter header before each initial (header rows have contactId -1 and
 * the letter as lastName). The letter stats give the sections of the fast-scroll index. With
 * showGroups a row shows the contact's groups, otherwise its positions.
 */
class ContactsAdapter(
    private val showGroups: Boolean,
    private val listener: ContactClickListener
) : PagedListAdapter<ComplexContact, RecyclerView.ViewHolder>(DIFF), SectionIndexer {

    interface ContactClickListener {
        fun onContactClicked(x: ComplexContact?)
    }

    private var groupId: Long? = null
    private var stats: List<ContactsStats> = emptyList()
    private var statsByLetter: Map<String, ContactsStats> = emptyMap()
    private val photoStyle = ImageStyle(40, 0.5f)

    fun setGroupId(groupId: Long?) {
        this.groupId = groupId
    }

    /** Letter stats with their list positions (statsMap is keyed by lower-case letter). */
    fun setStats(statsMap: Map<String, ContactsStats>, stats: List<ContactsStats>) {
        this.statsByLetter = statsMap
        this.stats = stats
    }

    /**
     * A not-yet-loaded item (null) counts as a contact row, which onBindViewHolder fills with
     * empty text.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position)?.contactId == HEADER_ID) TYPE_HEADER else TYPE_CONTACT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(inflater.inflate(R.layout.contact_list_header, parent, false))
        } else {
            ContactHolder(inflater.inflate(R.layout.contact_list_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val contact = getItem(position)
        when (holder) {
            is HeaderHolder -> holder.letter.text = contact?.lastName ?: ""
            is ContactHolder -> {
                holder.name.text = contact?.name ?: ""
                // The details line is hidden when the chosen list is null or empty, so rows
                // without groups or positions leave no blank line.
                val details = names(if (showGroups) contact?.groupNames else contact?.positionTypes)
                holder.details.text = details
                holder.details.visibility = if (details.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.favorite.visibility = if (contact?.isFavorite == true) View.VISIBLE else View.GONE
                // The thumbnail is preferred and the full photo is used only when no thumbnail URL
                // is stored.
                ImageLoader.load(holder.photo, contact?.thumbnailUrl ?: contact?.photoUrl, photoStyle)
                // The listener gets the item bound at this position, which is null for a row not
                // yet loaded.
                holder.itemView.setOnClickListener { listener.onContactClicked(contact) }
            }
        }
    }

    override fun getSections(): Array<Any> = stats.map { it.letter as Any }.toTypedArray()

    /**
     * An index beyond the stats, for example after the letters changed but before the view
     * refreshed, scrolls to the top.
     */
    override fun getPositionForSection(sectionIndex: Int): Int =
        stats.getOrNull(sectionIndex)?.position ?: 0

    override fun getSectionForPosition(position: Int): Int {
        // With stats A at 0, B at 5 and D at 12, position 7 gives index 1 (B); a position before
        // the first letter's position finds nothing and gives section 0.
        val index = stats.indexOfLast { it.position <= position }
        return if (index < 0) 0 else index
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val letter: TextView = view.requireViewById(R.id.header_letter)
    }

    private class ContactHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: SimpleDraweeView = view.requireViewById(R.id.contact_photo)
        val name: TextView = view.requireViewById(R.id.contact_name)
        val details: TextView = view.requireViewById(R.id.contact_details)
        val favorite: View = view.requireViewById(R.id.contact_fav)
    }

    /** The names of an "id<:>name" list as the query builds it (GROUP_CONCAT, comma separated). */
    private fun names(list: String?): String? =
        list?.split(',')?.joinToString(", ") { it.substringAfter("<:>") }

    companion object {
        private const val HEADER_ID = -1L
        private const val TYPE_HEADER = 0
        private const val TYPE_CONTACT = 1

        private val DIFF = object : DiffUtil.ItemCallback<ComplexContact>() {
            // All header rows share contactId -1, so the letter in lastName is what tells one
            // header from another.
            override fun areItemsTheSame(oldItem: ComplexContact, newItem: ComplexContact): Boolean =
                oldItem.contactId == newItem.contactId && oldItem.lastName == newItem.lastName

            // Only the fields shown in a row are compared, so a change in any other column does
            // not rebind the row.
            override fun areContentsTheSame(oldItem: ComplexContact, newItem: ComplexContact): Boolean =
                oldItem.name == newItem.name && oldItem.isFavorite == newItem.isFavorite &&
                        oldItem.photoUrl == newItem.photoUrl && oldItem.groupNames == newItem.groupNames &&
                        oldItem.positionTypes == newItem.positionTypes && oldItem.thumbnailUrl == newItem.thumbnailUrl
        }
    }
}
