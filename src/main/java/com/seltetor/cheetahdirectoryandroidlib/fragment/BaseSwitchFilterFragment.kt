/*
 * A filter side panel with an optional two-way switch and up to three filter rows, whose
 * visibility and labels come from the subclass hooks. Two sets of values are kept. The working
 * ones (switchState and filterNIndex) change as the user touches the switch or picks filters. The
 * saved ones take the working values only in commitSelection, which the apply button triggers.
 * onStateLoaded needs the view in place: it finds the views, binds listeners, restores both sets
 * from a MenuState and restyles the switch, and packState writes both sets back into a fresh state
 * from createState.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.base.fragment.NavControllerFragment
import com.seltetor.cheetahdirectoryandroidlib.R
import tasks.TaskResult
import common.ColorResolver
import menu.MenuState

abstract class BaseSwitchFilterFragment<FT : MenuState> : NavControllerFragment<FT>(), View.OnClickListener, View.OnTouchListener{

    private var leftButton: Button? = null
    private var rightButton: Button? = null

    protected var filter1View: TextView? = null
    protected var filter2View: TextView? = null
    protected var filter3View: TextView? = null

    private var normalTextColor = 0
    private var selectedTextColor = 0
    /**
     * Working switch choice: 0 for left, 1 for right; setSwitch stores any other value but then
     * styles neither button.
     */
    private var switchState = 0

    protected var filter1Index = 0
    protected var filter2Index = 0
    protected var filter3Index = 0

    /**
     * Saved copies hold the last applied choice; cancel leaves them untouched, so working and
     * saved values can differ until the next apply.
     */
    protected var savedSwitchState = 0
    protected var savedFilter1Index = 0
    protected var savedFilter2Index = 0
    protected var savedFilter3Index = 0

    private var cancelButton: Button? = null
    private var applyButton: Button? = null

    open fun getSwitchLabel(): String? {
        return null
    }

    protected open fun getLeftSwitchLabel(): String? {
        return null
    }

    open fun getRightSwitchLabel(): String? {
        return null
    }

    open fun getFilter1Label(): String? {
        return null
    }

    open fun getFilter2Label(): String? {
        return null
    }

    open fun getFilter3Label(): String? {
        return null
    }

    protected abstract fun hasSwitch(): Boolean

    protected abstract fun hasFilter1(): Boolean

    protected abstract fun hasFilter2(): Boolean

    protected abstract fun hasFilter3(): Boolean

    /**
     * Called from touch handling; it styles first, then records 0, and never changes the saved
     * state.
     */
    private fun selectLeftSwitch() {
        applyLeftSwitchStyle()
        switchState = 0
    }

    private fun selectRightSwitch() {
        applyRightSwitchStyle()
        switchState = 1
    }

    /**
     * Left gets the selected background and text color, right the transparent one; without a
     * switch the buttons stay null and nothing changes.
     */
    private fun applyLeftSwitchStyle() {
        if (hasSwitch()) {
            leftButton?.setBackgroundResource(R.drawable.switch_bg_left)
            leftButton?.setTextColor(selectedTextColor)
            rightButton?.setBackgroundResource(R.drawable.switch_trans)
            rightButton?.setTextColor(normalTextColor)
        }
    }

    private fun applyRightSwitchStyle() {
        if (hasSwitch()) {
            leftButton?.setBackgroundResource(R.drawable.switch_trans)
            leftButton?.setTextColor(normalTextColor)
            rightButton?.setBackgroundResource(R.drawable.switch_bg_right)
            rightButton?.setTextColor(selectedTextColor)
        }
    }

    /**
     * Order matters here: colors are resolved and views bound before the state is copied, and
     * setSwitch(switchState, false) runs last so the buttons match the restored working value
     * without overwriting the saved one. With a null state all values keep their current fields,
     * which are 0 on a new instance.
     */
    override fun onStateLoaded(state: FT?) {
        super.onStateLoaded(state)
        normalTextColor = ColorResolver.resolve(this, R.color.right_menu_bg)
        ColorResolver.resolve(this, R.color.menu_switch_background_color)
        selectedTextColor = ColorResolver.resolve(this, R.color.menu_switch_text_color)
        cancelButton = requireView().findViewById<View>(R.id.cancelBtn) as Button
        applyButton = requireView().findViewById<View>(R.id.applyBtn) as Button
        cancelButton?.setOnClickListener(this)
        applyButton?.setOnClickListener(this)

        if (hasSwitch()) {
            (requireView().findViewById<View>(R.id.switch_label) as TextView).text = getSwitchLabel()
            leftButton = requireView().findViewById<View>(R.id.leftSwitch) as Button
            leftButton!!.text = getLeftSwitchLabel()
            rightButton = requireView().findViewById<View>(R.id.rightSwitch) as Button
            rightButton!!.text = getRightSwitchLabel()
            leftButton?.setOnTouchListener(this)
            rightButton?.setOnTouchListener(this)
        } else {
            requireView().findViewById<View>(R.id.switch_label).visibility = View.GONE
            requireView().findViewById<View>(R.id.right_menu_switch).visibility = View.GONE
        }
        bindFilter1()
        bindFilter2()
        bindFilter3()
        // Saved values come from c to f and working values from g to j; packState writes the same
        // fields, so the two mappings must stay in step.
        state?.let {
            savedSwitchState = it.c
            savedFilter1Index = it.d
            savedFilter2Index = it.e
            savedFilter3Index = it.f
            filter1Index = it.h
            filter2Index = it.i
            filter3Index = it.j
            switchState = it.g
        }
        setSwitch(switchState, false)
    }

    /**
     * Copies the working values to the saved ones; subclass overrides call super first and then
     * report the result.
     */
    open fun commitSelection() {
        savedSwitchState = switchState
        savedFilter1Index = filter1Index
        savedFilter2Index = filter2Index
        savedFilter3Index = filter3Index
    }

    override fun packState(): FT {
        val state = createState();
        state.c = savedSwitchState
        state.d = savedFilter1Index
        state.e = savedFilter2Index
        state.f = savedFilter3Index
        state.g = switchState
        state.h = filter1Index
        state.i = filter2Index
        state.j = filter3Index
        return state;
        
    }


    abstract fun createState(): FT;

    /**
     * The filter view is looked up only while the cached field is null, and onDestroyView clears
     * it so a new view hierarchy gets a fresh lookup. The hidden branch sets no click listener.
     */
    fun bindFilter1() {
        if (filter1View == null) {
            filter1View = requireView().findViewById<View>(R.id.filter_1) as TextView
        }
        if (hasFilter1()) {
            val label = requireView().findViewById<View>(R.id.filter_1_label) as TextView
            label.text = getFilter1Label()
            label.visibility = View.VISIBLE
            filter1View?.setOnClickListener(this)
            filter1View?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.filter_1_label).visibility = View.GONE
            filter1View?.visibility = View.GONE
        }
    }

    protected fun bindFilter2() {
        if (filter2View == null) {
            filter2View = requireView().findViewById<View>(R.id.filter_2) as TextView
        }
        if (hasFilter2()) {
            val label = requireView().findViewById<View>(R.id.filter_2_label) as TextView
            label.text = getFilter2Label()
            label.visibility = View.VISIBLE
            filter2View?.setOnClickListener(this)
            filter2View?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.filter_2_label).visibility = View.GONE
            filter2View?.visibility = View.GONE
        }
    }

    protected fun bindFilter3() {
        if (filter3View == null) {
            filter3View = requireView().findViewById<View>(R.id.filter_3) as TextView
        }
        if (hasFilter3()) {
            val label = requireView().findViewById<View>(R.id.filter_3_label) as TextView
            label.text = getFilter3Label()
            label.visibility = View.VISIBLE
            filter3View?.setOnClickListener(this)
            filter3View?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.filter_3_label).visibility = View.GONE
            filter3View?.visibility = View.GONE
        }
    }

    /**
     * The position is taken as the switch state, and newValue decides whether it is also saved at
     * once.
     */
    override fun onItemChecked(position: Int, newValue: Boolean) = setSwitch(position, newValue)

    open fun setSwitch(state: Int, save: Boolean) {
        switchState = state
        // 0 selects the left switch, 1 the right one
        when (state) {
            0 -> applyLeftSwitchStyle()
            1 -> applyRightSwitchStyle()
        }
        // With save true the switch counts as applied without the apply button.
        if (save) {
            savedSwitchState = switchState
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_right_menu
    }

    /**
     * Clicks are ignored while there is no nav controller or it is inactive. Cancel only refreshes
     * the list and keeps the saved values, while apply commits first so the refresh sees the new
     * ones.
     */
    override fun onClick(v: View) {
        val controller = getNavController()
        if (controller == null || !controller.isActive) {
            return
        }
        if (v.id == R.id.cancelBtn) {
            getNavController()?.refreshList()
        } else if (v.id == R.id.applyBtn) {
            commitSelection()
            getNavController()?.refreshList()
        }
    }

    /**
     * Listeners are removed before super so the old views hold no reference to this fragment, and
     * nulling the filter views makes bindFilterN look them up again.
     */
    override fun onDestroyView() {
        applyButton?.setOnClickListener(null)
        cancelButton?.setOnClickListener(null)
        leftButton?.setOnTouchListener(null)
        rightButton?.setOnTouchListener(null)
        filter1View = null
        filter2View = null
        filter3View = null
        super.onDestroyView()
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The switch reacts on ACTION_DOWN and returns true to consume the event, so the buttons'
        // own click handling does not run; other events and views return false.
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (v.id == R.id.leftSwitch) {
                selectLeftSwitch()
                return true
            } else if (v.id == R.id.rightSwitch) {
                selectRightSwitch()
                return true
            }
        }
        return false
    }

    /**
     * Empty by default; subclasses that start tasks override it.
     */
    override  fun onTaskCompleted(result : TaskResult) {

    }
}
