/*
 * A calendar filter panel built on BaseSwitchFilterFragment: a switch between all and own events,
 * a filter by date and a filter by type, with the third filter hidden. The two option lists come
 * either from the restored CalendarMenuState or from a LoadFiltersEvent task whose
 * CalendarFilterResult arrives in onTaskCompleted. Applying turns the saved indices into a
 * three-entry list that is passed with the switch state to onRightMenuResult. State is stored and
 * read under getName, which includes the first app id.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment

import android.os.Bundle
import android.view.View
import app.homepage.LoadFiltersEvent
import com.seltetor.cheetahdirectoryandroidlib.R
import task.CalendarFilterResult
import tasks.TaskResult
import menu.CalendarMenuState
import model.FilterType

internal class CalendarFilterFragment : BaseSwitchFilterFragment<CalendarMenuState>() {
    private var filter1Labels: List<String>? = null

    /**
     * Parallel to filter1Labels: entry n is sent for label n, and entry n+1 is sent as the second
     * filter1 value.
     */
    private var filter1Values: List<String>? = null

    private var filter2Labels: List<String>? = null

    private var appIds: LongArray? = null

    override fun getFilter1Label(): String {
        return resources.getString(R.string.filter_by_date)
    }

    override fun getFilter2Label(): String {
        return resources.getString(R.string.filter_by_type)
    }

    override fun getRightSwitchLabel(): String {
        return resources.getString(R.string.my_events)
    }

    override fun getLeftSwitchLabel(): String {
        return resources.getString(R.string.all_events)
    }

    override fun getSwitchLabel(): String {
        return resources.getString(R.string.registration_status)
    }

    override fun hasSwitch(): Boolean {
        return true
    }

    override fun hasFilter1(): Boolean {
        return true
    }

    override fun hasFilter2(): Boolean {
        return true
    }

    override fun hasFilter3(): Boolean {
        return false
    }

    /**
     * Clamps the index into the list, so with 3 labels -1 becomes 0 and 7 becomes 2. A null or
     * empty list leaves both the index and the text unchanged.
     */
    private fun updateFilter1Text(index: Int) {
        val labels = filter1Labels
        if (labels != null && !labels.isEmpty()) {
            filter1Index = Math.min(Math.max(index, 0), labels.size - 1)
            filter1View?.text = labels[filter1Index]
        }
    }

    private fun updateFilter2Text(index: Int) {
        val labels = filter2Labels
        if (labels != null && !labels.isEmpty()) {
            filter2Index = Math.min(Math.max(index, 0), labels.size - 1)
            filter2View?.text = labels[filter2Index]
        }
    }

    /**
     * Index 0 means no filter and yields nulls. Otherwise filter1 adds the value at the index and
     * the next value, or null at the last label, so index 2 of 3 labels gives values[2] and null.
     * The type filter sends its label, not a value. Assumes the lists are loaded whenever an index
     * above 0 was committed.
     */
    override fun commitSelection() {
        super.commitSelection()
        val filters: MutableList<String?> = ArrayList<String?>()
        if (savedFilter1Index > 0) {
            filters.add(filter1Values!![savedFilter1Index])
            if (savedFilter1Index + 1 < filter1Labels!!.size) {
                filters.add(filter1Values!![savedFilter1Index + 1])
            } else {
                filters.add(null)
            }
        } else {
            filters.add(null)
            filters.add(null)
        }
        if (savedFilter2Index > 0) {
            filters.add(filter2Labels!![savedFilter2Index])
        } else {
            filters.add(null)
        }
            getNavController()?.onRightMenuResult(savedSwitchState, filters)
    }

    override fun createState(): CalendarMenuState {
       return CalendarMenuState()
    }

    /**
     * super runs first so the indices and filter views exist before any text is set. Labels are
     * shown and loading is skipped only when all three lists are cached; otherwise a load task
     * starts and its result is handled in onTaskCompleted.
     */
    override fun onStateLoaded(state: CalendarMenuState?) {
        super.onStateLoaded(state)
        state?.let {
            val values = it.k
            val labels = it.l
            val labels2 = it.m
            if (values != null && labels != null && labels2 != null) {
                filter1Values = values
                filter1Labels = labels
                filter2Labels = labels2
                filter1View?.text = labels[filter1Index]
                filter2View?.text = labels2[filter2Index]
                return
            }
        }
        getNavController()?.startTaskAsync(LoadFiltersEvent(name, appIds))
    }

    override fun getState(): CalendarMenuState? {
        val state = getNavController()?.getState(name)
        return if (state is CalendarMenuState) state else null
    }

    /**
     * Adds the lists so that a later onStateLoaded can skip loading.
     */
    override fun packState(): CalendarMenuState {
        val state = super.packState()
        state.l = filter1Labels
        state.k = filter1Values
        state.m = filter2Labels
        return state
    }
    override fun onRefresh() {
        getNavController()?.startTaskAsync(LoadFiltersEvent(name, appIds))
    }

    override fun onFilterChanged(index: Int, type: FilterType) {
        when (type) {
            FilterType.Filter1 -> updateFilter1Text(index)
            FilterType.Filter2 -> updateFilter2Text(index)
            else -> {}
        }
    }

    /**
     * Key for the stored state: with appIds [42] it is CalendarFilters42, and with null or empty
     * appIds it is just CalendarFilters.
     */
    override fun getName(): String {
        return if (appIds != null && appIds!!.isNotEmpty()) NAME + appIds!![0] else NAME
    }

    /**
     * After the base class handles cancel and apply, the filter rows open the right menu with
     * their labels and current index; nothing opens before the labels have loaded.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        val controller = getNavController()
        if (controller == null || !controller.isActive) {
            return
        }
        if (v.id == R.id.filter_1) {
            filter1Labels?.let {
                getNavController()?.requestRightMenu(it, FilterType.Filter1, filter1Index)
            }
        } else if (v.id == R.id.filter_2) {
            filter2Labels?.let {
                getNavController()?.requestRightMenu(it, FilterType.Filter2, filter2Index)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // appIds is read before super.onCreate, so getName already includes the id while the base
        // class creates itself.
        appIds = requireArguments().getLongArray("appIds")
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        // Stored under getName, the same key that getState reads.
        getNavController()?.putState(getName(), packState())
        super.onPause()
    }

    /**
     * The cast assumes a successful result is a CalendarFilterResult. Both indices are capped at
     * the new list's last position, so 5 becomes 2 for three labels, and the update methods then
     * also clamp from below and refresh the texts. Failed results change nothing.
     */
    override fun onTaskCompleted(result: TaskResult) {
        if (result.isSuccessful) {
            val filterResult = result as CalendarFilterResult
            filter1Labels = filterResult.filter1Labels
            filter1Values = filterResult.filter1Values
            filter2Labels = filterResult.filter2Labels
            filter1Labels?.let {
                filter1Index = Math.min(filter1Index, it.size - 1)
                savedFilter1Index = Math.min(savedFilter1Index, it.size - 1)
            }
            filter2Labels?.let {
                filter2Index = Math.min(filter2Index, it.size - 1)
                savedFilter2Index = Math.min(savedFilter2Index, it.size - 1)
            }
            updateFilter1Text(filter1Index)
            updateFilter2Text(filter2Index)
        }
    }

    companion object {
        private const val NAME = "CalendarFilters"

        /**
         * The ids are stored under the key that onCreate reads; null is allowed and leads to the
         * plain name.
         */
        fun newInstance(eventIds: LongArray?): CalendarFilterFragment {
            val fragment = CalendarFilterFragment()
            val bundle = Bundle()
            bundle.putLongArray("appIds", eventIds)
            fragment.arguments = bundle
            return fragment
        }
    }
}
