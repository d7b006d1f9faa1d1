/*
 * Drives a feed filter panel with two drop-downs, group and type, for the applications whose ids
 * arrive in the arguments; it has no switch. Initial group and type texts from the arguments mark
 * the panel as filtered. When loaded state lacks either list, a FilterChangeEvent task is started,
 * and onTaskCompleted stores the lists, clamps the indices and, if the result is filtered, moves
 * both indices to those initial texts. Taps open the right menu with a list, onFilterChanged
 * clamps the choice into the label, and commitSelection returns the saved selections as two texts.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment

import android.os.Bundle
import android.view.View
import com.seltetor.cheetahdirectoryandroidlib.R
import kotlin.math.max
import kotlin.math.min
import model.FeedFilterState
import model.FilterType
import app.homepage.FilterChangeEvent
import taskresult.FeedFilterResult
import tasks.TaskResult

class FeedFiltersFragment : BaseSwitchFilterFragment<FeedFilterState>() {
    private var appIds: LongArray? = null
    private var groupValues: List<String?>? = null
    private var filtered: Boolean = false
    private var typeFilter: String? = null
    private var groupFilter: String? = null
    private var typeValues: List<String?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        appIds = requireArguments().getLongArray("appIds")
        // True when either initial filter text was given; onRefresh clears it, and onTaskCompleted
        // replaces it with the result's flag.
        filtered = requireArguments().getString("typeFilter") != null
                || requireArguments().getString("groupFilter") != null
        this.typeFilter = requireArguments().getString("typeFilter")
        this.groupFilter = requireArguments().getString("groupFilter")
        super.onCreate(savedInstanceState)
    }

    override fun onStateLoaded(state: FeedFilterState?) {
        super.onStateLoaded(state)

        appIds = requireArguments().getLongArray("appIds")

        val gv = state?.groupValues
        val tv = state?.typeValues

        // Both lists must be in the state to restore the labels, otherwise they are reloaded
        // asynchronously. Restored labels index the lists directly with the saved indices.
        if (gv == null || tv == null) {
            getNavController()?.startTaskAsync(FilterChangeEvent(name, appIds, filtered))
        } else {
            groupValues = gv
            typeValues = tv

            filter1View?.text = gv[filter1Index]
            filter2View?.text = tv[filter2Index]
        }
    }

    override fun createState(): FeedFilterState {
        return FeedFilterState()
    }

    override fun packState(): FeedFilterState {
        val state = super.packState()

        state.groupValues = groupValues
        state.typeValues = typeValues

        return state
    }

    override fun onRefresh() {
        // A refresh asks for the unfiltered lists by sending filtered as false.
        filtered = false
        getNavController()?.startTaskAsync(FilterChangeEvent(name, appIds, filtered))
    }

    override fun onFilterChanged(
        selection: Int,
        type: FilterType,
    ) {
        if (type == FilterType.Filter1) {
            applyGroupFilter(selection)
        } else if (type == FilterType.Filter2) {
            applyTypeFilter(selection)
        }
    }

    override fun getName(): String? {
        // For example, appIds [5, 9] gives "FeedFiltersFragment5", and a null or empty array gives
        // the bare name.
        return if (appIds == null || appIds!!.isEmpty()) "FeedFiltersFragment" else "FeedFiltersFragment" + appIds!![0]
    }

    override fun onClick(v: View) {
        super.onClick(v)

        // Taps are ignored unless the nav controller reports itself active, which includes the
        // case where there is no controller.
        if (getNavController()?.isActive != true) return

        if (v.id == R.id.filter_1) {
            groupValues?.let {
                getNavController()?.requestRightMenu(it, FilterType.Filter1, filter1Index)
            }
        } else if (v.id == R.id.filter_2) {
            typeValues?.let {
                getNavController()?.requestRightMenu(it, FilterType.Filter2, filter2Index)
            }
        }
    }

    private fun applyGroupFilter(selection: Int) {
        val list = groupValues
        if (list.isNullOrEmpty()) return
        // Clamps the selection: with four groups, selection 10 becomes 3. A null or empty list
        // leaves the index and label as they are.
        filter1Index = min(max(selection, 0), list.size - 1)
        filter1View?.text = list.getOrNull(filter1Index)
    }

    private fun applyTypeFilter(selection: Int) {
        val list = typeValues
        if (list.isNullOrEmpty()) return
        filter2Index = min(max(selection, 0), list.size - 1)
        filter2View?.text = list.getOrNull(filter2Index)
    }

    override fun commitSelection() {
        super.commitSelection()

        val result: MutableList<String?> = ArrayList()
        // There are two entries, group then type. A saved index of 0 is returned as null, and any
        // higher index returns that list's text.
        if (savedFilter1Index > 0) {
            result.add(groupValues?.get(savedFilter1Index))
        } else {
            result.add(null)
        }
        if (savedFilter2Index > 0) {
            result.add(typeValues?.get(savedFilter2Index))
        } else {
            result.add(null)
        }

        // The saved switch state is passed even though hasSwitch is false.
        getNavController()?.onRightMenuResult(savedSwitchState, result)
    }

    override fun getFilter1Label(): String {
        return this.resources.getString(R.string.filter_by_group)
    }

    override fun getFilter2Label(): String {
        return this.resources.getString(R.string.filter_by_type)
    }

    override fun hasSwitch(): Boolean = false

    override fun hasFilter1(): Boolean = true

    override fun hasFilter2(): Boolean = true

    override fun hasFilter3(): Boolean = false

    private fun indexOfGroup(groupFilter: String): Int {
        // Returns -1 when the list is null or lacks the text, the same value indexOf gives for a
        // missing entry.
        return groupValues?.indexOf(groupFilter) ?: -1
    }

    private fun indexOfType(typeFilter: String): Int {
        return typeValues?.indexOf(typeFilter) ?: -1
    }

    override fun onTaskCompleted(result: TaskResult) {
        if (result.isSuccessful()) {
            val filterResult = result as FeedFilterResult
            groupValues = filterResult.groupValues()
            typeValues = filterResult.typeValues()

            groupValues?.also {
                // Saved and current indices are capped at the new list size minus one, so a shrink
                // from 6 to 3 entries moves index 5 to 2.
                savedFilter1Index = min(savedFilter1Index, it.size - 1)
                filter1Index = min(filter1Index, it.size - 1)
            }
            typeValues?.also {
                savedFilter2Index = min(savedFilter2Index, it.size - 1)
                filter2Index = min(filter2Index, it.size - 1)
            }

            filtered = filterResult.isFiltered()
            // The indices are moved to the initial texts only when the result is filtered; a text
            // not found in its list keeps the clamped index.
            if (filtered) {
                if (groupFilter != null) {
                    val index = indexOfGroup(groupFilter!!)
                    if (index >= 0) {
                        filter1Index = index
                        savedFilter1Index = index
                    }
                }
                if (typeFilter != null) {
                    val index = indexOfType(typeFilter!!)
                    if (index >= 0) {
                        filter2Index = index
                        savedFilter2Index = index
                    }
                }
            }

            // Labels are refreshed last, so they reflect both the clamping and any match found
            // above.
            applyGroupFilter(filter1Index)
            applyTypeFilter(filter2Index)
        }
    }

    companion object {
        fun newInstance(
            appIds: LongArray?,
            groupFilter: String?,
            typeFilter: String?,
        ): FeedFiltersFragment {
            val fragment = FeedFiltersFragment()
            val args = Bundle()
            args.putLongArray("appIds", appIds)
            // Null filter texts leave filtered false in onCreate.
            args.putString("typeFilter", typeFilter)
            args.putString("groupFilter", groupFilter)
            fragment.arguments = args
            return fragment
        }
    }
}
