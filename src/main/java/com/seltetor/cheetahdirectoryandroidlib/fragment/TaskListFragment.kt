/*
 * Shows the labels passed in as a single-choice ListView and forwards a tapped position, together
 * with the filter type, to the controller's updateItem. newInstance packs the labels, the filter
 * and the checked index into the argument Bundle under the companion keys. readArguments copies
 * them into fields, and restoreState builds the list from those fields. If the arguments are
 * missing at that point, the list is empty and nothing is checked. The other overrides are empty
 * or return false or fixed values.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ListView
import app.base.fragment.PlainCheetahFragment
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import model.FilterType
import state.FragmentState
import state.FragmentType
import tasks.TaskResult

/**
 * The choice list a filter panel opens at the bottom of the screen (ListScreenView.requestRightMenu):
 * the filter's labels with the current one checked. A tap hands the chosen index and the filter to
 * the host (updateItem), which passes it to the panel and closes this list.
 */
class TaskListFragment : PlainCheetahFragment<FragmentState>() {

    private var labels: List<String?> = emptyList()
    private var filterType: FilterType? = null
    private var current = 0

    override fun readArguments(args: Bundle?) {
        super.readArguments(args)
        // No arguments and no labels entry both give an empty list rather than null, so the
        // adapter below always gets a list.
        labels = args?.getStringArrayList(ARG_LABELS) ?: emptyList()
        // A missing filter leaves filterType null, which turns every tap into a no-op in the click
        // listener.
        filterType = args?.getSerializable(ARG_FILTER) as FilterType?
        current = args?.getInt(ARG_CURRENT, 0) ?: 0
    }

    override fun restoreState(state: FragmentState?) {
        super.restoreState(state)
        val list = requireView().requireViewById<ListView>(R.id.task_list)
        // Single-choice mode makes checking one row uncheck the one checked before, and the
        // single_choice row layout draws the radio mark.
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, labels)
        // The range check skips indexes outside the labels: with three labels, a current of 3 or
        // -1 leaves no row checked instead of addressing a row that is not there.
        if (current in labels.indices) list.setItemChecked(current, true)
        list.setOnItemClickListener { _, _, position, _ ->
            val type = filterType ?: return@setOnItemClickListener
            // The adapter keeps the labels in their order, so position is the index into the list
            // the caller passed.
            controller?.updateItem(position, type)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_task_list

    override fun createStateWrapper(): FragmentState = FragmentState()

    override fun getFragmentType(): FragmentType = FragmentType.TaskList

    override fun getName(): String = "TaskListFragment"

    override fun onTaskCompleted(result: TaskResult) {}

    override fun onPermissionResult(id: String?, granted: Boolean) {}

    override fun onActivityResumed() {}

    override fun usesRightMenu(): Boolean = false

    override fun onRightMenuResult(menuId: Int, selectedItems: List<String>?) {}

    override fun onLastComment(itemCount: Int, commentText: String?, attachmentUri: String?, fileType: String?) {}

    override fun onApplicationSelected(application: RApplication?) {}

    override fun onKeyDown(keycode: Int, e: KeyEvent?): Boolean = false

    override fun onMenuItemSelected(item: MenuItem?): Boolean = false

    override fun onSyncCompletedUIThread(intent: Intent?) {}

    companion object {
        private const val ARG_LABELS = "labels"
        private const val ARG_FILTER = "filter_type"
        private const val ARG_CURRENT = "current"

        @JvmStatic
        fun newInstance(labels: ArrayList<String?>, filterType: FilterType?, current: Int): TaskListFragment {
            val args = Bundle()
            args.putStringArrayList(ARG_LABELS, labels)
            args.putSerializable(ARG_FILTER, filterType)
            args.putInt(ARG_CURRENT, current)
            val fragment = TaskListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
