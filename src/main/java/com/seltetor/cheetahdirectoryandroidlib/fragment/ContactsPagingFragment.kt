/*
 * Shows a searchable, paged contact list with a letter fast-scroller, optionally narrowed to one
 * group and by filter ids that come back from the right menu. readArguments seeds the group and
 * search text, and restoreState binds the views and sets up the SearchView before it calls
 * refreshList. Every change of query, filter or toggle goes through refreshList, which builds a
 * new adapter and calls loadContacts. That method first observes per-letter stats, turns them into
 * running start positions, and only then observes the paged contacts that showContacts hands to
 * the adapter. The RecyclerView scroll state is parked in the arguments bundle in onStop and used
 * once on the next showContacts.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment

import android.app.SearchManager
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.fragment.BaseCheetahFragment
import app.base.fragment.CheetahFragment
import contactlist.ContactsAdapter
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.ContactsStats
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper
import com.seltetor.cheetahdirectoryandroidlib.view.fastscroll.FastScrollRecyclerView
import com.seltetor.cheetahdirectoryandroidlib.view.fastscroll.FastScrollRecyclerViewItemDecoration
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.ContactsViewModel
import tasks.TaskResult
import common.ColorResolver
import state.FragmentState
import state.FragmentType
import units.DimensionUtil
import java.util.Locale

/**
 * Listens to its own SearchView for query and suggestion events and to the adapter for contact
 * clicks.
 */
open class ContactsPagingFragment : BaseCheetahFragment<FragmentState>(), SearchView.OnSuggestionListener,
    SearchView.OnQueryTextListener, ContactsAdapter.ContactClickListener {

    /**
     * Replaced on every refreshList, so each reload starts from a fresh adapter with no stats or
     * group id left over.
     */
    private lateinit var adapter: ContactsAdapter
    /**
     * Set from the right-menu result or by onToggled, and read back only through isFilterApplied.
     */
    private var filterApplied: Boolean = false
    /**
     * Comes from the "show_groups" argument and only goes to the adapter constructor; loadContacts
     * has an unrelated local of the same name.
     */
    private var showGroups: Boolean = false
    /**
     * Null means no group; readArguments maps a missing or negative "groupId" to null.
     */
    private var groupId: Long? = null
    /**
     * These three hold parsed id lists from entries 0, 1 and 2 of the right-menu result;
     * loadContacts uses the smallest of each as the group, language and company id, and null means
     * no filter from that entry.
     */
    private var filterIds1: Array<Long?>? = null
    private var filterIds2: Array<Long?>? = null
    private var filterIds3: Array<Long?>? = null
    private lateinit var emptyView: View
    private lateinit var emptyPb: ProgressBar
    private lateinit var emptyInfo: TextView
    private lateinit var searchView: SearchView
    private lateinit var fastScrollRecyclerView: FastScrollRecyclerView

    /**
     * Kept so loadContacts can detach the previous query's observers before it starts a new one.
     */
    private var contactsStats: LiveData<List<ContactsStats>>? = null

    private var pagedContacts: LiveData<PagedList<ComplexContact>>? = null

    private var selectedContact: ComplexContact? = null

    /**
     * After refreshList this is either null or non-empty, never "".
     */
    private var query: String? = null

    private var groupName: String? = null

    companion object {
        /**
         * The query only goes on to CheetahFragment.createTitleArguments; readArguments takes
         * search text only from an "app_data" bundle.
         */
        @JvmStatic
        fun createArguments(
            query: String?
        ) = CheetahFragment.createTitleArguments(query)

        @JvmStatic
        fun newInstance(bundle: Bundle?) : ContactsPagingFragment {
            val frag = ContactsPagingFragment()
            frag.arguments = bundle
            return frag
        }

        fun newInstanceWithQuery(query: String?): ContactsPagingFragment {
            val frag = ContactsPagingFragment()
            val args = createArguments(query)
            frag.arguments = args
            return frag
        }

        /**
         * groupId must not be null, because the !! throws otherwise; a negative id is read back as
         * no group.
         */
        fun newInstanceWithGroupId(query: String?, groupId: Long?, groupName: String?): ContactsPagingFragment {
            val frag = ContactsPagingFragment()
            val args = createArguments(query)
            args.putLong("groupId", groupId!!)
            args.putString("group_name", groupName)
            frag.arguments = args
            return frag
        }

        /**
         * A null query is passed on as ""; the "params" bundle is stored but is not read anywhere
         * in this class.
         */
        fun newInstanceForGroup(
            groupId: Long,
            groupName: String?,
            query: String? = null,
            params: Bundle? = null
        ): ContactsPagingFragment {
            val frag = ContactsPagingFragment()
            val args = createArguments(query ?: "")
            args.putLong("groupId", groupId)
            args.putBundle("params", params)
            args.putString("group_name", groupName)
            frag.arguments = args
            return frag
        }
    }

    override fun getName(): String {
        return "ContactsPagingFragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_contacts_listing
    }

    /**
     * The order matters: the controller must already be set because of the !! calls, and
     * refreshList runs last because it needs the RecyclerView, search box and empty views bound.
     */
    override fun restoreState(s: FragmentState?) {
        super.restoreState(s)
        emptyInfo = requireView().findViewById(R.id.empty_info)
        emptyPb = requireView().findViewById(R.id.loading_pbar)
        // Results are not used here
        controller!!.sessionContactId
        controller!!.token
        onDataReady()
        searchView = requireView().findViewById(R.id.searchbox)
        fastScrollRecyclerView = requireView().findViewById(R.id.fast_scroll_rv)
        val fastScrollRecyclerViewItemDecoration =
            FastScrollRecyclerViewItemDecoration(requireActivity())
        fastScrollRecyclerView.addItemDecoration(fastScrollRecyclerViewItemDecoration)
        // The list is laid out as a single vertical column; the item decoration draws the
        // fast-scroll overlay.
        val layoutManager = LinearLayoutManager(fragmentController.getActivity())
        fastScrollRecyclerView.layoutManager = layoutManager
        emptyView = requireView().findViewById(android.R.id.empty)
        emptyInfo = requireView().findViewById(R.id.empty_info)
        emptyPb = requireView().findViewById(R.id.loading_pbar)
        // The suggestions and the search intent come from the searchable config declared for the
        // host activity.
        val manager = requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val info = manager.getSearchableInfo(
            requireActivity().componentName
        )
        searchView.setSearchableInfo(info)
        searchView.isIconifiedByDefault = false
        searchView.setOnSuggestionListener(this)
        searchView.setOnQueryTextListener(this)
        // The listener is already attached, so this text change also reaches onQueryTextChange and
        // reloads the list once before the refreshList at the end.
        if (query != null) {
            searchView.setQuery(query, false)
        }

        //---Adjust dropdownlist y pos---
        val id = searchView.context.resources
            .getIdentifier("android:id/search_src_text", null, null)
        val textView = searchView.findViewById<AutoCompleteTextView>(id)
        textView.dropDownVerticalOffset = DimensionUtil.dpToPx(20)

        //---Search text color
        textView.setTextColor(ColorResolver.getColor(this@ContactsPagingFragment, R.color.search_view_txt))

        //---Hide search icon, replace clear icon
        try {
            // Shrinks the view under search_mag_icon to 0×0, then reads the private mCloseButton
            // field by reflection to swap its icon and send taps to onClearClicked. A reflection
            // failure is only logged, and any step already done stays in place.
            val searchSrcTextId =
                resources.getIdentifier("android:id/search_mag_icon", null, null)
            val searchClose = searchView.findViewById<ImageView>(searchSrcTextId)
            val params = LinearLayout.LayoutParams(0, 0)
            searchClose.layoutParams = params
            val closeButtonField = SearchView::class.java.getDeclaredField("mCloseButton")
            closeButtonField.setAccessible(true)
            val closeBtn = closeButtonField[searchView] as ImageView
            closeBtn.setImageResource(R.drawable.search_clear)
            closeBtn.setOnClickListener { v -> onClearClicked(v) }
        } catch (e: IllegalAccessException) {
            Log.e(SearchView::class.java.getSimpleName(), e.message, e)
        } catch (e: IllegalArgumentException) {
            Log.e(SearchView::class.java.getSimpleName(), e.message, e)
        } catch (e: NoSuchFieldException) {
            Log.e(SearchView::class.java.getSimpleName(), e.message, e)
        }
        refreshList()
    }

    /**
     * When the feature is enabled, replaces this screen with the filter screen for the same group.
     */
    override fun onNoRetainedState() {
        if (DCApplication.instance.isEnabled) {
            controller?.replaceFragment(
                ContactsFilterFragment.newInstance(
                    groupId, groupName
                )
            )
        }
    }

    /**
     * The suggestions adapter returns a Cursor moved to the row, and the shown text is read from
     * SUGGEST_COLUMN_TEXT_1.
     */
    private fun getSuggestionText(position: Int): String {
        val cur = searchView.suggestionsAdapter.getItem(position) as Cursor
        return cur.getString(cur.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1))
    }

    override fun onSuggestionSelect(position: Int): Boolean {
        return false
    }

    /**
     * The chosen text is submitted, and true stops SearchView from running its own click handling
     * on top of that.
     */
    override fun onSuggestionClick(position: Int): Boolean {
        searchView.setQuery(getSuggestionText(position), true)
        return true
    }

    override fun getFragmentType(): FragmentType {
        return FragmentType.ContactListing
    }

    override fun onDataReady() {
        val txtEmpty = requireView().findViewById<TextView>(R.id.empty_info)
        txtEmpty.setText(getEmptyMessageId())
    }

    /**
     * A running sync takes priority. After that, only the argument group decides the message, not
     * a group chosen through the right-menu filter.
     */
    private fun getEmptyMessageId(): Int {
        if (SyncHelper.isSyncing(
                lifecycleActivity
            )
        ) {
            return R.string.sync_please_wait
        }
        return if (groupId != null) R.string.contact_listing_no_items else R.string.contact_listing_activity_no_contact
    }

    /**
     * The menu is cleared and rebuilt only when enabled, but it is colorized in both cases.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (DCApplication.instance.isEnabled) {
            menu.clear()
            inflater.inflate(R.menu.with_filter, menu)
        }
        colorizeMenu(menu)
    }

    /**
     * The filter button is handled by asking the controller to handle back, and false is returned
     * when there is no active controller.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        val itemId: Int = item.itemId
        if (itemId == R.id.filter_btn) {
            val controller = controller
            if (controller == null || !controller.isActive) return false
            controller.onBackPressedHandled()
            return true
        }
        return false
    }

    override fun usesRightMenu(): Boolean {
        return DCApplication.instance.isEnabled
    }

    /**
     * A non-null list must have at least three entries, since entries 0–2 are indexed directly,
     * and any non-null fourth entry turns the flag on. Example: ["5,3", null, "x", "1"] gives
     * [5,3], null, [-1] and flag true, so loadContacts uses group 3, no language and company -1.
     */
    override fun onRightMenuResult(status: Int, arr: List<String?>?) {
        if (arr != null) {
            filterIds1 = toLongIds(splitIds(arr[0]))
            filterIds2 = toLongIds(splitIds(arr[1]))
            filterIds3 = toLongIds(splitIds(arr[2]))
            setFilterApplied(arr.getOrNull(3) != null)
        } else {
            filterIds1 = null
            filterIds2 = null
            filterIds3 = null
            setFilterApplied(false)
        }
        refreshList()
    }

    /**
     * Returning false lets SearchView run its default submit; the list itself already follows the
     * text through onQueryTextChange.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    /**
     * Every edit reloads the list. An empty text while the query was already empty stores "",
     * which refreshList turns back into null.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        if (TextUtils.isEmpty(newText) && !TextUtils.isEmpty(query)) {
            //just cleaned
            query = null
            refreshList()
        } else {
            query = newText
            refreshList()
        }
        return true
    }

    /**
     * Keys are never consumed here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * Keeps the array size, and any entry that fails to parse becomes -1. Example: ["4", " 7"]
     * gives [4, -1] because the leading space makes toLong throw.
     */
    private fun toLongIds(x: Array<String>?): Array<Long?>? {
        if (x == null) return null
        val r = arrayOfNulls<Long>(x.size)
        for (i in x.indices) {
            val now = x[i]
            try {
                r[i] = now.toLong()
            } catch (e: Exception) {
                //ignore parsing error
                r[i] = -1L
            }
        }
        return r
    }

    /**
     * A limit of 0 means no limit, and Kotlin keeps empty pieces. Example: "1,,2" gives ["1", "",
     * "2"], and "" gives [""], which toLongIds turns into -1.
     */
    private fun splitIds(search: String?): Array<String>? {
        if (search == null) return null
        return Regex(",").split(search, 0).toTypedArray()
    }

    /**
     * Remembers the contact and opens its detail screen, titled with first and last name.
     */
    override fun onContactClicked(x: ComplexContact?) {
        if (controller == null) return
        if (x == null) return
        selectedContact = x
        val f = ContactFragment.newInstance(x.firstName + " " + x.lastName, x.contactId)
        controller?.showFragment(f, f.subtitle)
    }

    override fun onTaskCompleted(result: TaskResult) {}
    override fun getScreenName(): String {
        return "Contacts"
    }

    /**
     * The scroll position goes into the arguments before saveState runs.
     */
    override fun onStop() {
        saveScrollState()
        saveState()
        super.onStop()
    }

    /**
     * The favourites-only flag handed to the view model: the right menu's favourites switch here,
     * always on in the favourites list.
     */
    protected open fun isFavoritesOnly(): Boolean {
        // Passed to the view model as its showGroups flag in loadContacts.
        return isFilterApplied()
    }

    /**
     * The favourites toggle: turns the favourites-only filter on or off and reloads the list.
     */
    protected open fun onToggled(enabled: Boolean) {
        // The flag must be set before refreshList, because loadContacts reads it through
        // isFavoritesOnly.
        setFilterApplied(enabled)
        refreshList()
    }

    protected open fun isFilterApplied(): Boolean {
        return filterApplied
    }

    protected open fun setFilterApplied(filterApplied: Boolean) {
        this.filterApplied = filterApplied
    }

    override fun createStateWrapper(): FragmentState {
        return FragmentState()
    }

    /**
     * Arguments must not be null, because of the !!. A group id of 0 counts as a group, while a
     * missing id gives -1, which means none.
     */
    override fun readArguments(extra: Bundle?) {
        super.readArguments(extra)
        var gid = extra!!.getLong("groupId", -1L)
        if (gid > -1) {
            this.groupId = gid
        } else {
            this.groupId = null
        }

        this.groupName = extra.getString("group_name")
        showGroups = extra.getBoolean("show_groups", false)
        if (extra.getBundle("app_data") != null) {
            val bArgs = extra.getBundle("app_data")
            query = bArgs!!.getString("query")
        }
    }

    /**
     * The local showGroups hides the field. factory.create builds a new ContactsViewModel on each
     * call instead of taking one from a ViewModelProvider store.
     */
    private fun loadContacts(searchQuery: String?) {
        val showGroups = isFavoritesOnly()
        setEmptyViewState(EmptyViewState.ToPB)
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(
            DCApplication.instance
        )
        val model = factory.create(ContactsViewModel::class.java)

        // Detaching the old LiveData keeps results from an earlier query from overwriting the new
        // list.
        if (contactsStats != null) {
            contactsStats!!.removeObservers(viewLifecycleOwner)
        }
        if (pagedContacts != null) {
            pagedContacts!!.removeObservers(viewLifecycleOwner)
        }

        // A filter list overrides the argument group. Example: filterIds1 [9, 2] gives group 2,
        // while null falls back to this.groupId.
        val groupId = if (filterIds1 != null) minOfNullable(filterIds1!!) else this.groupId
        val languageId = if (filterIds2 != null) minOfNullable(filterIds2!!) else null
        val companyId = if (filterIds3 != null) minOfNullable(filterIds3!!) else null

        adapter.setGroupId(groupId)
        contactsStats = model.getContactsStats(
            groupId, languageId, companyId, showGroups, searchQuery
        )

        // Each stats emission drops the current paged observer, so at most one paged query feeds
        // the adapter. An empty stats list shows the empty text and skips the paged query.
        contactsStats?.observe(viewLifecycleOwner, Observer<List<ContactsStats>?> { sl ->
            if (controller == null) return@Observer
            if (sl == null) return@Observer
            pagedContacts?.removeObservers(viewLifecycleOwner)
            if (sl.isEmpty()) {
                fastScrollRecyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                setEmptyViewState(EmptyViewState.ToText)
                return@Observer
            }
            // Turns each letter's position into a running start index by changing the stats
            // objects in place. Example: A (0, 3 rows), B (0, 5), C (0, 2) become positions 0, 3
            // and 8. Keys are lowercased with Locale.ROOT, so letters that differ only in case
            // share one key and the later one wins.
            val statsMap: MutableMap<String, ContactsStats> = HashMap()
            for (i in sl.indices) {
                val x: ContactsStats = sl.get(i)
                if (i > 0) {
                    val px: ContactsStats = sl.get(i - 1)
                    x.position += px.position + px.rowcount
                }
                statsMap[x.letter.lowercase(Locale.ROOT)] = x
            }
            pagedContacts = model.getContacts(
                groupId, languageId, companyId, showGroups, searchQuery
            )
            pagedContacts?.observe(
                viewLifecycleOwner,
                Observer<PagedList<ComplexContact>> { complexContacts ->
                    if (controller == null) return@Observer
                    showContacts(complexContacts, statsMap, sl)
                })
        })
    }

    /**
     * Called for every new PagedList. restoreScrollState runs first so a saved position applies to
     * this list, and the stats are set before submitList so the adapter has them when the rows
     * arrive.
     */
    private fun showContacts(
        savedContacts: PagedList<ComplexContact>,
        statsMap: Map<String, ContactsStats>,
        sl: List<ContactsStats>
    ) {
        restoreScrollState()
        adapter.setStats(statsMap, sl)
        adapter.submitList(savedContacts)
        val size = savedContacts.size
        if (size == 0) {
            fastScrollRecyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            emptyPb.visibility = View.GONE
            emptyInfo.visibility = View.VISIBLE
        } else {
            // INVISIBLE instead of GONE keeps the empty view's space in the layout.
            emptyView.visibility = View.INVISIBLE
            fastScrollRecyclerView.visibility = View.VISIBLE
        }
        fastScrollRecyclerView.refreshScroller()
    }

    /**
     * The query is cleared first, so the onQueryTextChange fired by setQuery takes its else
     * branch, and refreshList normalizes that back to null.
     */
    private fun onClearClicked(v: View?) {
        if (v == null || controller == null || !controller!!.isActive) return
        query = null
        searchView.setQuery(null, false)
        refreshList()
    }

    // Smallest id, nulls counted as Long.MAX_VALUE; null for an empty array
    private fun minOfNullable(ls: Array<Long?>): Long? {
        // Example: [7, null, 3] gives 3, and [null] also gives null.
        return ls.minByOrNull { it ?: Long.MAX_VALUE }
    }

    /**
     * The adapter is rebuilt before loadContacts, because loadContacts calls setGroupId on it and
     * the observers later fill it.
     */
    private fun refreshList() {
        if (selectedContact != null) {
            selectedContact = null
        }
        query = if (query != null && !query!!.isEmpty()) query else null
        adapter = ContactsAdapter(showGroups, this)
        fastScrollRecyclerView.adapter = adapter
        loadContacts(query)
    }

    /**
     * The saved state is removed after it is read, so later PagedList emissions for the same query
     * do not jump back to it.
     */
    private fun restoreScrollState() {
        if (arguments == null) return
        val p = requireArguments().getParcelable<Parcelable>("recyclerview_state") ?: return
        val b = requireArguments()
        b.putParcelable("recyclerview_state", null)

        fastScrollRecyclerView.layoutManager?.onRestoreInstanceState(p)
    }

    /**
     * The state is kept in the arguments bundle, so it lasts as long as the fragment's arguments
     * do.
     */
    private fun saveScrollState() {
        if (fastScrollRecyclerView.layoutManager == null) return
        if (arguments == null) return

        val b = requireArguments()
        b.putParcelable(
            "recyclerview_state",
            fastScrollRecyclerView.layoutManager?.onSaveInstanceState()
        )
    }

    /**
     * Switches only between the message and the progress bar inside the empty view; the empty
     * view's own visibility is set elsewhere.
     */
    private fun setEmptyViewState(state: EmptyViewState) {
        if (state == EmptyViewState.ToText) {
            emptyInfo.visibility = View.VISIBLE
            emptyPb.visibility = View.GONE
        } else {
            emptyInfo.visibility = View.GONE
            emptyPb.visibility = View.VISIBLE
        }
    }

    /**
     * ToPB shows the loading spinner, and ToText shows the empty-list message.
     */
    protected enum class EmptyViewState {
        ToPB,
        ToText
    }

}
