/*
 * Shows calendar items in a list paged by date, with a left/right switch that toggles calendarMode
 * and status, category and text filters. observeCalendar first observes per-date stats and turns
 * them into cumulative header positions, then observes the paged items and passes both to
 * showPagedList. Switch clicks and filter results go through onRightMenuResult, which rebuilds the
 * adapter and observes again. Mode, filters, dialogOpen and requestSent are packed into
 * CalendarState and restored, and if requestSent is still false the filter screen opens on load.
 * Item clicks are gated by the busy flag: tryAcquire sets it and onWebResult clears it through
 * resetBusy.
 */
package app.checkin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.adapters.recyclerview.BaseDatePagingAdapter
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CalendarStats
import com.seltetor.cheetahdirectoryandroidlib.fragment.AuthWebFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.CalendarFilterFragment
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.CalendarPagingViewModel
import com.google.gson.Gson
import app.homepage.SubItemAction
import app.launcher.AppUtils
import checkin.BaseCalendarFragment
import checkin.ui.CalendarAdapter
import tasks.LoadResult
import holders.BaseHolder
import common.ColorResolver
import state.FragmentState2
import state.FragmentType
import app.launcher.AppLog
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.Callable

/**
 * This class shows calendar events,
 * which are paginated by date
 *
 */
class CalendarFragment : BaseCalendarFragment<CalendarFragment.CalendarState, AppSubItem.WithCalPagingInfo, BaseHolder>(),
    CalendarAdapter.CalendarAdapterListener{

    /**
     * Called from setupAdapter and after a calendar-only sync, so it may run many times; each run
     * replaces both LiveData sources with ones built from the current pageKey, filters and
     * calendarMode.
     */
    private fun observeCalendar(){
        showEmptyState(EmptyState.ToPB)
        val viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(DCApplication.instance)
            .create(CalendarPagingViewModel::class.java)

        // Observers are tied to the activity lifecycle, so without this removal, observers from
        // earlier calls with old filters would keep firing alongside the new ones.
        statsLiveData?.removeObservers(requireActivity())
        pagedListLiveData?.removeObservers(requireActivity())

        statsLiveData = viewModel.getCalendarStats(pageKey, filterText, filterStatus, filterCategory, calendarMode)
        statsLiveData?.observe(requireActivity(), {
            if(controller == null){
                return@observe
            }
            // An empty stats list during a running sync keeps the progress bar up; the
            // CalendarOnly sync completion calls observeCalendar again and gets a fresh answer.
            if(it.isEmpty()){
                if(SyncHelper.isSyncing(requireActivity())){
                    return@observe
                }
                showEmptyState(EmptyState.ToText)
                showPagedList(null,TreeMap(),it)
            } else {
                pagedListLiveData?.removeObservers(requireActivity())
                pagedListLiveData = viewModel.getCalendarItems(pageKey, filterText, filterStatus, filterCategory, calendarMode)
                val map = TreeMap<String, CalendarStats>()
                // each header's position is offset by the rows of all headers before it
                it.forEachIndexed { index, calendarStats ->
                    calendarStats.header_index = index
                    // Positions are made cumulative in order, so each header sits after all rows
                    // of earlier headers, e.g. positions 0,0,0 with rowcounts 3,2,4 become 0, 3
                    // and 5.
                    if(index > 0){
                        val prev = it[index - 1]
                        calendarStats.position += prev.position + prev.rowcount
                    }
                    // TreeMap keeps headers sorted by the main_date string; a repeated main_date
                    // replaces the earlier entry.
                    map[calendarStats.main_date] = calendarStats
                }
                // Stored in a field so the item observer always reads the map built from the
                // newest stats.
                statsByDate = map
                pagedListLiveData?.observe(requireActivity(), { calendarItems ->
                    if(controller == null){
                        return@observe
                    }
                    // An empty page is ignored, so the list on screen stays as it was.
                    if(calendarItems.size == 0){
                        return@observe
                    }
                    val statsByDate = statsByDate
                    if(statsByDate != null){
                        showPagedList(calendarItems, statsByDate, it)
                    }
                })

            }
        })
    }

    /**
     * Set only through tryAcquire and cleared through resetBusy, both synchronized.
     */
    private var busy = false

    /**
     * Set when an item task starts and carried across recreation in CalendarState.
     */
    private var dialogOpen = false

    /**
     * false matches the left switch and true the right one; it is passed to CalendarAdapter, the
     * stats and item queries, and the scroll-position query.
     */
    private var calendarMode = false

    /**
     * Filled from entries 0 and 1 of a filter result; null is sent as an empty string in the
     * scroll-position query.
     */
    private var filterStatus: String? = null
    private var filterCategory: String? = null

    /**
     * Whether the filter fragment has already been shown;
     * reset in [onReplace]
     */
    private var requestSent = false

    /**
     * Replaced by setupAdapter with a new CalendarAdapter each time the mode or filters change.
     */
    private var adapter4: BaseDatePagingAdapter<AppSubItem.WithCalPagingInfo, BaseHolder>? = null

    /**
     * Both colors stay 0 until onStateLoaded resolves them.
     */
    private var inactiveColor = 0

    private var activeColor = 0

    override fun createStateWrapper(): CalendarState {
        return CalendarState()
    }

    override fun createCallable(): Callable<Int> {
        return scrollPositionCall
    }

    /**
     * A null wrapper leaves every field at its default.
     */
    override fun loadNonConfigurationData(wrapper: CalendarState?) {
        super.loadNonConfigurationData(wrapper)
        if (wrapper != null) {
            dialogOpen = wrapper.dialogOpen
            calendarMode = wrapper.calendarMode
            filterStatus = wrapper.filterStatus
            filterCategory = wrapper.filterCategory
            requestSent = wrapper.requestSent
        }
    }

    /**
     * Returns -1 when no item id is pending; otherwise asks the database for that item's position
     * under the same page and filters, with text lowercased in Locale.ROOT and a null pageKey sent
     * as -1.
     */
    private val scrollPositionCall: Callable<Int> = Callable{
        val itemId = consumeItemId()
        if(itemId == null){
            return@Callable -1
        }
        val searchHolder = AppDatabase.shared()
        val model = searchHolder.appSubItemModel()
        model.getScrollPositionOf(
            itemId,
            pageKey ?: -1L,
            filterText?.lowercase(Locale.ROOT) ?: "",
            filterStatus?.lowercase(Locale.ROOT) ?: "",
            filterCategory?.lowercase(Locale.ROOT) ?: "",
            calendarMode)
    }

    /**
     * Synchronized so the check and set happen together; only the first caller gets true until
     * resetBusy runs.
     */
    @Synchronized
    fun tryAcquire(): Boolean {
        if (!busy) {
            busy = true
            return true
        }
        return false
    }

    lateinit var leftSwitch: Button

    lateinit var rightSwitch: Button

    /**
     * Each switch routes through onRightMenuResult with a null result, so the filters are kept and
     * only the mode changes before the adapter is rebuilt.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        val id = view.id
        if(id == R.id.main_left_switch){
            selectLeft()
            onRightMenuResult(0,null)
        }
        if(id == R.id.main_right_switch){
            selectRight()
            onRightMenuResult(1,null)
        }
    }

    /**
     * The menu is cleared first so repeated calls do not add the filter item twice.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.with_filter, menu)
        colorizeMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = super.onCreateView(inflater, parent, savedInstanceState)
        // The !! throws if the layout has no switch buttons, and leftSwitch and rightSwitch must
        // be set before selectLeft or selectRight run.
        leftSwitch = root?.findViewById(R.id.main_left_switch)!!
        rightSwitch = root.findViewById(R.id.main_right_switch)!!
        leftSwitch.setOnClickListener(this)
        rightSwitch.setOnClickListener(this)
        return root
    }

    /**
     * Only items with a non-empty url start a task, and clicks are ignored while busy is held, so
     * one task runs at a time until onWebResult.
     */
    override fun onItemClick(appSubItemAndMore: AppSubItem.WithCalPagingInfo) {
        val item = appSubItemAndMore.appSubItem
        val a = controller
        if(item != null && a != null){
            val url = item.url
            if(!url.isNullOrEmpty()){
                if(tryAcquire()){
                    initDialog()
                    val action = SubItemAction(getName(), appSubItemAndMore.appSubItem, userId, token)
                    dialogOpen = true
                    a.startTaskAsync(action)
                }
            }
        }
    }

    override fun getAdapter(): BaseDatePagingAdapter<AppSubItem.WithCalPagingInfo, BaseHolder>? {
        return adapter4
    }

    override fun getFragmentType(): FragmentType {
        return FragmentType.Calendar
    }

    /**
     * Used as the key in saveState, so each group keeps its own state; pageKey 42 gives
     * "CalendarFragment_groupId=42".
     */
    override fun getName(): String {
        val gid = pageKey
        if(gid == null){
            return "CalendarFragment"
        }
        return "CalendarFragment_groupId=$gid"
    }

    /**
     * Result of the task started in onItemClick: a successful result with a url opens
     * AuthWebFragment, and failures show a connection or hash error toast; busy is released on
     * every path.
     */
    override fun onWebResult(result: LoadResult) {
        dismissPDialog()
        if (result.isSuccessful && result.url != null) {
            if (result.shouldLogApp) {
                AppLog.log(result.app.applicationId.toString() + "")
            }
            val launcher = AuthWebFragment.newInstance(
                result.item.id,
                result.item.name,
                result.url,
                false,
                false
            )
            controller?.showFragment(launcher, result.app.name)
        } else {
            if (!AppUtils.isConnected()) {
                Toast.makeText(
                    lifecycleActivity,
                    requireActivity().resources.getString(R.string.error_check_connection),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    lifecycleActivity,
                    requireActivity().resources.getString(R.string.hash_error),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        resetBusy()
    }

    /**
     * The filter button is handled only while the controller exists and is active; otherwise false
     * lets others handle it.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.filter_btn) {
            val c = controller ?: return false
            if (!c.isActive) {
                return false
            }
            c.onBackPressedHandled()
            return true
        }
        return false
    }

    @Synchronized
    fun resetBusy() {
        busy = false
    }

    /**
     * lastPosition is reset before the base refresh; the sync request carries the selected ids as
     * JSON, the contact id and the token, and its completion arrives in onSyncCompletedUIThread.
     */
    override fun onRefresh() {
        val a = controller
        if (a != null) {
            lastPosition = -1
            super.onRefresh()
            val bundle = Bundle()
            if (selectedIds != null) {
                bundle.putString("appIds", Gson().toJson(selectedIds))
            }
            bundle.putLong("myContactId", userId)
            bundle.putString("token", a.token)
            SyncHelper.requestCalendarSync(lifecycleActivity, bundle)
        }
    }

    /**
     * Clearing requestSent makes the next onStateLoaded open the filter screen again.
     */
    override fun onReplace() {
        super.onReplace()
        requestSent = false
        controller?.dismissDialog()
    }

    /**
     * Codes 0 and 1 set the mode and any other code keeps it; a result with two entries sets
     * status and category, a third entry also sets filterText, and a single entry is ignored.
     */
    override fun onRightMenuResult(resultCode: Int, result: List<String>?) {
        when(resultCode){
            0 -> {
                calendarMode = false
                selectLeft()
            }
            1 -> {
                calendarMode = true
                selectRight()
            }
        }
        if(result != null){
            if(result.size >= 2){
                filterStatus = result[0]
                filterCategory = result[1]
            }
            if(result.size >= 3){
                this.filterText = result[2]
            }
        }
        updateLoadingViews()
        setupAdapter()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * A missing sync_type reads as 0; Everything only stops the refresh indicator, while
     * CalendarOnly also reloads the stats and items.
     */
    override fun onSyncCompletedUIThread(intent: Intent?) {
        super.onSyncCompletedUIThread(intent)
        intent ?: return
        val type = SyncHelper.SyncType.fromValue(intent.getIntExtra("sync_type", 0))
        when (type) {
            SyncHelper.SyncType.Everything -> {
                finishRefresh()
            }
            SyncHelper.SyncType.CalendarOnly -> {
                finishRefresh()
                observeCalendar()
            }
            else -> {}
        }
    }

    /**
     * Opens the filter screen for the selected ids and sets requestSent so onStateLoaded does not
     * open it again.
     */
    override fun onNoRetainedState() {
        val a = controller
        if(a != null){
            val calendarFragment = CalendarFilterFragment.newInstance(selectedIds)
            a.replaceFragment(calendarFragment)
            requestSent = true
        }

    }

    override fun saveState() {
        val a = controller
        if(a != null){
            a.putState(getName(), packNonConfigurationData())
        }
    }

    /**
     * Bundle.getLong returns 0 when groupId is absent, so pageKey becomes 0 rather than staying
     * null.
     */
    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        if (bundle != null) {
            selectedIds = bundle.getLongArray("appIds")
            pageKey = bundle.getLong("groupId")
        }
    }

    /**
     * Copies the same fields that loadNonConfigurationData reads back; a field added to one must
     * be added to the other.
     */
    override fun packNonConfigurationData(): CalendarState {
        val sup = super.packNonConfigurationData()
        this.let {
            sup.dialogOpen = it.dialogOpen
            sup.calendarMode = it.calendarMode
            sup.filterStatus = it.filterStatus
            sup.filterCategory = it.filterCategory
            sup.requestSent = it.requestSent
        }
        return sup
    }

    /**
     * Colors are resolved before updateSwitches so the switches are painted to match the restored
     * calendarMode.
     */
    override fun onStateLoaded(wrapper: CalendarState?) {
        super.onStateLoaded(wrapper)
        if(!requestSent){
            onNoRetainedState()
        }

        inactiveColor = ColorResolver.resolve(this, R.color.right_menu_bg)
        ColorResolver.resolve(this, R.color.menu_switch_background_color)
        activeColor = ColorResolver.resolve(this, R.color.menu_switch_text_color)
        updateSwitches()
    }

    /**
     * The new adapter is attached before observeCalendar so incoming pages go to an adapter built
     * for the current mode.
     */
    override fun setupAdapter() {
        setPagingAdapter((CalendarAdapter(calendarMode, this, lifecycleActivity)))
        recyclerView?.adapter = getAdapter()
        observeCalendar()
    }

    fun setPagingAdapter(adapter: BaseDatePagingAdapter<AppSubItem.WithCalPagingInfo, BaseHolder>?) {
        adapter4 = adapter
    }

    override fun getScreenName(): String {
        return "Calendar"
    }

    override fun getDialogMessageId(): Int {
        return R.string.calendar_wait_msg
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_calendar_listing
    }

    fun getPagingEnabled(): Boolean {
        return true
    }

    /**
     * Holds the state of this fragment
     * that is packed and restored on recreation
     */
    class CalendarState: FragmentState2(){
        /**
         * Mirrors the fragment field of the same name; saved and restored through
         * packNonConfigurationData and loadNonConfigurationData.
         */
        var requestSent = false

        var dialogOpen = false

        var calendarMode = false

        var filterStatus: String? = null
        var filterCategory: String? = null
    }

    override fun usesRightMenu(): Boolean {
        return true
    }

    /** The list/calendar switch above the list is the attending filter. */
    override fun hasAttendingFilter(): Boolean {
        return true
    }

    companion object{
        fun newInstance(title: String?): CalendarFragment {
            val calendarFragment = CalendarFragment()
            calendarFragment.arguments = buildArgs(title)
            return calendarFragment
        }

        /**
         * The ids and groupId written here are read back by readArguments into selectedIds and
         * pageKey.
         */
        fun newInstanceWithIds(title: String?, selectedIds: LongArray?, groupId: Long): CalendarFragment{
            val calendarFragment = CalendarFragment()
            val args = buildArgs(title)
            args.putLongArray("appIds", selectedIds)
            args.putLong("groupId", groupId)
            calendarFragment.arguments = args
            return calendarFragment
        }

        /**
         * Same as newInstanceWithIds, plus the params bundle under "params".
         */
        fun newInstanceWithParams(title: String?, selectedIds: LongArray?, groupId: Long, params: Bundle?): CalendarFragment {
            val calendarFragment = CalendarFragment()
            val args = buildArgs(title)
            args.putLongArray("appIds", selectedIds)
            args.putLong("groupId", groupId)
            args.putBundle("params", params)
            calendarFragment.arguments = args
            return calendarFragment
        }

        fun buildArgs(title: String?): Bundle {
            return createTitleArguments(title)
        }
    }

    /**
     * Repaints the switches from calendarMode without rebuilding the adapter.
     */
    private fun updateSwitches(){
        if(calendarMode){
            selectRight()
        } else {
            selectLeft()
        }
    }

    /**
     * Paints the left switch active and the right one inactive, then marks item 0 as checked in
     * the controller's adapterHelper when one exists.
     */
    private fun selectLeft(){
        leftSwitch.setBackgroundResource(R.drawable.switch_bg_left)
        leftSwitch.setTextColor(activeColor)

        rightSwitch.setBackgroundResource(R.drawable.switch_trans)
        rightSwitch.setTextColor(inactiveColor)
        controller?.adapterHelper?.onItemChecked(0, true) ?: return
    }

    /**
     * Opposite of selectLeft: paints the right switch active and marks item 1 as checked.
     */
    private fun selectRight(){
        leftSwitch.setBackgroundResource(R.drawable.switch_trans)
        leftSwitch.setTextColor(inactiveColor)

        rightSwitch.setBackgroundResource(R.drawable.switch_bg_right)
        rightSwitch.setTextColor(activeColor)
        controller?.adapterHelper?.onItemChecked(1, true) ?: return
    }
}
