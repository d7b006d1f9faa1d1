/*
 * Drives a contacts filter panel with a favourites switch and up to three drop-down filters. Each
 * filter is backed by a pair of lists: the second list gives the texts shown and offered in the
 * right menu, and the first gives the entries returned on commit. Loaded state restores the lists
 * and labels; without them a FilterEvent task is started, and onTaskCompleted fills the lists,
 * clamps the current and saved indices and rebinds the labels. Taps open the right menu,
 * onFilterChanged clamps the chosen index, and commitSelection reports the saved indices as a
 * four-entry list.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment

import android.os.Bundle
import android.view.View
import androidx.core.util.Pair
import com.seltetor.cheetahdirectoryandroidlib.R
import kotlin.math.max
import kotlin.math.min
import model.ContactFilterState
import model.FilterType
import app.homepage.FilterEvent
import taskresult.ContactFilterResult
import tasks.TaskResult

class ContactsFilterFragment : BaseSwitchFilterFragment<ContactFilterState>() {
    /**
     * Each pair holds two parallel lists, and commitSelection reuses indices chosen in the second
     * list on the first, so both lists must line up entry for entry.
     */
    private var filter1Values: Pair<MutableList<String?>?, MutableList<String?>?>? = null
    private var filter3Values: Pair<MutableList<String?>?, MutableList<String?>?>? = null
    private var filter2Values: Pair<MutableList<String?>?, MutableList<String?>?>? = null
    /**
     * Returned by hasFilter2 and stays true within this class.
     */
    private var showAllOption = true
    /**
     * Returned by hasFilter3; it is set from loaded state or a task result, and it decides whether
     * filters 2 and 3 are bound and labelled.
     */
    private var groupFilterEnabled: Boolean = false
    private var groupId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any value above -1 becomes the group id, including the 0 that getLong returns when the
        // key is missing.
        val mGid = requireArguments().getLong("groupId")
        // -1 marks "no group"
        this.groupId = if (mGid > -1) mGid else null
        requireArguments().getString("group_name")
        // groupId is assigned before super.onCreate, so every call to getName from then on
        // includes it.
        super.onCreate(savedInstanceState)
    }

    override fun onStateLoaded(state: ContactFilterState?) {
        if (state != null) {
            // The flag is restored before super.onStateLoaded, so hasFilter3 already reflects the
            // saved state during the base handling.
            setGroupFilterEnabled(state.groupFilterEnabled)
        }

        super.onStateLoaded(state)

        // Saved lists count as present only when filter1Values was stored; otherwise a FilterEvent
        // task for this name and group reloads them.
        if (state?.filter1Values != null) {
            this.filter1Values = state.filter1Values
            this.filter2Values = state.filter2Values
            this.filter3Values = state.filter3Values

            if (filter1Values?.second?.isNotEmpty() == true) {
                filter1View?.setText(filter1Values?.second?.get(filter1Index))
            }

            if (hasFilter3()) {
                // Both lists are needed to label filters 2 and 3; if either is missing, those
                // labels are left unset.
                if (filter2Values == null || filter3Values == null) return
                filter2View?.setText(filter2Values?.second?.get(filter2Index))
                filter3View?.setText(filter3Values?.second?.get(filter3Index))
            }
        } else {
            getNavController()?.startTask(FilterEvent(name, groupId))
        }
    }

    override fun createState(): ContactFilterState = ContactFilterState()

    override fun packState(): ContactFilterState {
        val state = super.packState()
        state.filter1Values = filter1Values
        state.filter3Values = filter3Values
        state.filter2Values = filter2Values
        state.groupFilterEnabled = hasFilter3()

        return state
    }

    fun setGroupFilterEnabled(enabled: Boolean) {
        this.groupFilterEnabled = enabled
    }

    override fun onRefresh() {
        getNavController()?.startTask(FilterEvent(name, groupId))
    }

    override fun onFilterChanged(selection: Int, type: FilterType) {
        when (type) {
            FilterType.Filter1 -> applyFilter1(selection)
            FilterType.Filter2 -> applyFilter2(selection)
            FilterType.Filter3 -> applyFilter3(selection)
            else -> {}
        }
    }

    override fun getName(): String? {
        // For example, groupId 12 gives "ContactsFilterFragment12", so each group gets its own
        // name and its own saved state key.
        return if (groupId != null) "ContactsFilterFragment$groupId" else "ContactsFilterFragment"
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Each tap offers that filter's second list together with its current index; a filter
        // whose values are still null does nothing.
        if (v.id == R.id.filter_1) {
            filter1Values?.let { v1 ->
                getNavController()?.requestRightMenu(v1.second, FilterType.Filter1, filter1Index)
            }
        } else if (v.id == R.id.filter_2) {
            filter2Values?.let { v1 ->
                getNavController()?.requestRightMenu(v1.second, FilterType.Filter2, filter2Index)
            }
        } else if (v.id == R.id.filter_3) {
            filter3Values?.let { v1 ->
                getNavController()?.requestRightMenu(v1.second, FilterType.Filter3, filter3Index)
            }
        }
    }

    /**
     * Clamps the selection into the list: with three items, selection 7 becomes 2 and -1 becomes
     * 0. A null or empty list leaves the index and label untouched.
     */
    private fun applyFilter1(selection: Int) {
        val list = filter1Values?.second ?: return
        if (list.isEmpty()) return
        filter1Index = min(max(selection, 0), list.size - 1)
        filter1View?.text = list[filter1Index]
    }

    /**
     * Uses the same clamping as applyFilter1, for filter 2.
     */
    private fun applyFilter2(selection: Int) {
        val list = filter2Values?.second ?: return
        if (list.isEmpty()) return
        filter2Index = min(max(selection, 0), list.size - 1)
        filter2View?.text = list[filter2Index]
    }

    /**
     * Uses the same clamping as applyFilter1, for filter 3.
     */
    private fun applyFilter3(selection: Int) {
        val list = filter3Values?.second ?: return
        if (list.isEmpty()) return
        filter3Index = min(max(selection, 0), list.size - 1)
        filter3View?.text = list[filter3Index]
    }

    override fun commitSelection() {
        super.commitSelection()

        val result: MutableList<String?> = ArrayList()
        // The result always has four entries, in the order filter 1, 2, 3 and switch. A saved
        // index of 0 yields null, while an index of 2, for example, yields element 2 of that
        // filter's first list.
        if (savedFilter1Index > 0) {
            result.add(filter1Values?.first?.get(savedFilter1Index))
        } else {
            result.add(null)
        }
        if (savedFilter2Index > 0) {
            result.add(filter2Values?.first?.get(savedFilter2Index))
        } else {
            result.add(null)
        }
        if (savedFilter3Index > 0) {
            result.add(filter3Values?.first?.get(savedFilter3Index))
        } else {
            result.add(null)
        }

        // Switch state 0 gives null and any other state gives the literal "f"; the raw state is
        // also passed alongside the list.
        result.add(if (savedSwitchState == 0) null else "f")

        getNavController()?.onRightMenuResult(savedSwitchState, result)
    }

    override fun getFilter1Label(): String {
        return getString(R.string.filter_by_group)
    }

    override fun getFilter2Label(): String {
        return getString(R.string.filter_by_position)
    }

    override fun getFilter3Label(): String {
        return getString(R.string.filter_by_position_group)
    }

    override fun hasSwitch(): Boolean = true

    override fun hasFilter1(): Boolean = false

    override fun hasFilter2(): Boolean = showAllOption

    override fun hasFilter3(): Boolean = groupFilterEnabled

    override fun getLeftSwitchLabel(): String = resources.getString(R.string.filter_show_all)

    override fun getRightSwitchLabel(): String = resources.getString(R.string.filter_favs)

    override fun getSwitchLabel(): String? = resources.getString(R.string.filter_by_favs)

    override fun onTaskCompleted(result: TaskResult) {
        if (result.isSuccessful()) {
            val filterResult = result as ContactFilterResult
            filter1Values = filterResult.filter1Values()
            filter2Values = filterResult.filter2Values()
            filter3Values = filterResult.filter3Values()
            // The flag from the result must be set before the hasFilter3 checks below.
            setGroupFilterEnabled(filterResult.isGroupFilterEnabled())

            if (hasFilter3()) {
                bindFilter2()
                bindFilter3()
            }

            // Indices are pulled back when a reloaded list is shorter, so a list shrinking from 5
            // to 2 items moves index 4 to 1. An empty list yields -1.
            filter1Values?.let { v ->
                filter1Index = min(filter1Index, v.second!!.size - 1)
                savedFilter1Index = min(savedFilter1Index, v.second!!.size - 1)
            }

            filter2Values?.let { v ->
                filter2Index = min(filter2Index, v.second!!.size - 1)
                savedFilter2Index = min(savedFilter2Index, v.second!!.size - 1)
            }

            filter3Values?.let { v ->
                filter3Index = min(filter3Index, v.second!!.size - 1)
                savedFilter3Index = min(savedFilter3Index, v.second!!.size - 1)
            }

            // Re-applying the clamped indices refreshes the labels; filters 2 and 3 are only
            // touched while the group filter is enabled.
            applyFilter1(filter1Index)
            if (hasFilter3()) {
                applyFilter2(filter2Index)
                applyFilter3(filter3Index)
            }
        }
    }

    companion object {
        fun newInstance(
            groupId: Long?,
            groupName: String?
        ): ContactsFilterFragment {
            val fragment = ContactsFilterFragment()
            val args = Bundle()
            // A null groupId is stored as -1, which onCreate turns back into null.
            args.putLong("groupId", groupId ?: -1)
            args.putString("group_name", groupName)
            fragment.arguments = args
            return fragment
        }
    }
}
