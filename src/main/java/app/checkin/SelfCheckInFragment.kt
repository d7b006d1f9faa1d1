/*
 * Shows a paged, date-grouped check-in list that is fed by two LiveData streams in sequence.
 * setupAdapter attaches a CheckInAdapter and starts observing calendar stats. Each stats emission
 * computes absolute header positions, stores them in statsByDate, and attaches a new observer on
 * the paged items, which hands both to showPagedList. Attendance taps start an AdminCheckInArgs
 * task, and its WebGetHash result opens a WebFragment and flags the activity intent so that
 * onResume refreshes on return. A refresh requests a check-in sync, and finishRefresh runs once a
 * CheckInOnly or Everything sync completes.
 */
package app.checkin

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.get
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.adapters.recyclerview.BaseDatePagingAdapter
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CalendarStats
import com.seltetor.cheetahdirectoryandroidlib.fragment.GroupHomeState
import com.seltetor.cheetahdirectoryandroidlib.fragment.WebFragment
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.CheckInAdminFragmentViewModel
import com.google.gson.Gson
import app.base.fragment.CheetahFragment
import app.homepage.AdminCheckInArgs
import app.ui.ScreenView
import checkin.BaseCalendarFragment
import checkin.ui.CheckInAdapter
import tasks.LoadResult
import tasks.ResultType
import tasks.TaskResult
import holders.CheckInViewHolder
import common.ColorResolver
import state.FragmentType
import java.util.TreeMap
import java.util.concurrent.Callable

class SelfCheckInFragment :
    BaseCalendarFragment<
        GroupHomeState.StateWrapper, CheckInItem.WithCalPagingInfo, CheckInViewHolder>(),
    CheckInAdapter.AttendanceListener,
    CheckInAdapter.ScanListener {

    companion object Factory {
        /**
         * Looks up the group's "checkin" and "checkin_admin" application records and stores each
         * id as a one-element array; when no record exists the key is left out, and readArguments
         * then reads null.
         */
        fun newInstance(
            title: String?,
            groupId: Long?,
            params: Bundle? = null,
        ): SelfCheckInFragment {
            val args = CheetahFragment.createTitleArguments(title)
            // groupId!! throws a NullPointerException for a null id, so both factories require a
            // group.
            args.putLong("groupId", groupId!!)
            val app =
                AppDatabase.shared()
                    .applicationModel()
                    .getApplicationByGroupIdAndType(groupId, "checkin")
            if (app != null) {
                args.putLongArray("appIds", longArrayOf(app.applicationId))
            }
            val adminapp =
                AppDatabase.shared()
                    .applicationModel()
                    .getApplicationByGroupIdAndType(groupId, "checkin_admin")
            if (adminapp != null) {
                args.putLongArray("admin_appIds", longArrayOf(adminapp.applicationId))
            }
            // A null params is stored as a null bundle under the key.
            args.putBundle("params", params)

            val myFragment = SelfCheckInFragment()
            myFragment.arguments = args
            return myFragment
        }

        /**
         * Skips the database lookup and stores the given arrays as they are, including null ones.
         */
        fun newInstanceWithApps(
            title: String?,
            groupId: Long?,
            checkinIds: LongArray?,
            adminCheckinIds: LongArray?,
        ): SelfCheckInFragment {
            val args = CheetahFragment.createTitleArguments(title)
            args.putLong("groupId", groupId!!)
            args.putLongArray("appIds", checkinIds)
            args.putLongArray("admin_appIds", adminCheckinIds)
            val myFragment = SelfCheckInFragment()
            myFragment.arguments = args
            return myFragment
        }
    }

    /**
     * Null until setupAdapter runs, so getAdapter returns null before that.
     */
    private var adapter: BaseDatePagingAdapter<CheckInItem.WithCalPagingInfo, CheckInViewHolder>? =
        null

    /**
     * Returns the admin-list position of the item id given by consumeItemId, or -1 when there is
     * none; the base class receives this Callable through createCallable.
     */
    private val scrollPositionProvider = Callable {
        val scrollToItem = consumeItemId()
        return@Callable if (scrollToItem != null) {
            val checkInItemModel = AppDatabase.shared().checkInItemModel()
            checkInItemModel.getAdminScrollPositionOf(scrollToItem.toLong())
        } else {
            -1
        }
    }

    override fun getSubtitle(): String {
        return getString(R.string.checkin_in_admin_title)
    }

    override fun getAdapter():
        BaseDatePagingAdapter<CheckInItem.WithCalPagingInfo, CheckInViewHolder>? {
        return adapter
    }

    fun setPagingAdapter(
        adapter: BaseDatePagingAdapter<CheckInItem.WithCalPagingInfo, CheckInViewHolder>?
    ) {
        this.adapter = adapter
    }

    /**
     * The adapter is attached to the RecyclerView before stats are observed, so the first emission
     * has a list to fill.
     */
    override fun setupAdapter() {
        setPagingAdapter(CheckInAdapter(lifecycleActivity, this, this))
        recyclerView?.adapter = getAdapter()
        observeCalendarStats()
    }

    override fun createCallable(): Callable<Int> {
        return scrollPositionProvider
    }

    /**
     * hasAttendingFilter reports this flag, which starts false.
     */
    private var adminEnabled = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_calendar_listing
    }

    override fun getName(): String {
        return "SelfCheckInFragment"
    }

    override fun getScreenName(): String {
        return "Check In Admin"
    }

    /**
     * The progress state is shown first and stays until a stats emission replaces it. Calling
     * create on the factory directly builds a new view model on each call instead of reusing one
     * held by a ViewModelProvider.
     */
    private fun observeCalendarStats() {
        showEmptyState(BaseCalendarFragment.EmptyState.ToPB)
        val viewModel =
            ViewModelProvider.AndroidViewModelFactory.getInstance(DCApplication.getApplication())
                .create(CheckInAdminFragmentViewModel::class.java)
        val myview = controller
        // Without a controller nothing is observed, and the progress state remains.
        if (myview != null) {
            // Both setupAdapter and restoreState call this method, so the old observers are
            // removed first to avoid duplicate deliveries from an earlier view model.
            this@SelfCheckInFragment.statsLiveData?.removeObservers(viewLifecycleOwner)
            this@SelfCheckInFragment.pagedListLiveData?.removeObservers(viewLifecycleOwner)

            this@SelfCheckInFragment.statsLiveData = viewModel.getCalendarAdminStats()
            this@SelfCheckInFragment.statsLiveData?.observe(this.viewLifecycleOwner) { stats: List<CalendarStats>? ->
                onCalendarStatsChanged(myview, viewModel, stats)
            }
        }
    }

    private fun onCalendarStatsChanged(
        myview: ScreenView,
        viewModel: CheckInAdminFragmentViewModel,
        stats: List<CalendarStats>?,
    ) {
        // A null emission leaves the current screen unchanged.
        if (stats == null) return
        if (stats.isEmpty()) {
            // Empty stats during a sync leave the progress state in place instead of showing the
            // empty text.
            if (SyncHelper.isSyncing(myview.activity)) return
            showEmptyState(BaseCalendarFragment.EmptyState.ToText)
            // A null list and an empty map clear the displayed items.
            showPagedList(null, TreeMap(), stats)
        } else {
            val statsHash = TreeMap<String, CalendarStats>()
            // Each stat is changed in place, in index order, because it adds the already-adjusted
            // previous position. For example, relative positions 0, 0, 0 with row counts 3 and 2
            // become 0, then 0+(0+3)=3, then 0+(3+2)=5.
            for (i in 0..<stats.size) {
                val stat = stats[i]
                stat.header_index = i
                if (i > 0) {
                    // Each header starts after the previous header and its rows
                    val prev = stats[i - 1]
                    stat.position = stat.position + (prev.position + prev.rowcount)
                }
                // The TreeMap keeps dates in string order, and a repeated main_date keeps only the
                // last stat.
                statsHash[stat.main_date] = stat
            }
            this@SelfCheckInFragment.statsByDate = statsHash
            // The items observer is replaced on every stats change, so only the newest source
            // feeds the list, and its lambda captures this stats list.
            this@SelfCheckInFragment.pagedListLiveData?.removeObservers(viewLifecycleOwner)
            this@SelfCheckInFragment.pagedListLiveData = viewModel.getCalendarItems()
            this@SelfCheckInFragment.pagedListLiveData?.observe(this.viewLifecycleOwner) {
                pagedList: PagedList<CheckInItem.WithCalPagingInfo> ->
                onCalendarItemsChanged(stats, pagedList)
            }
        }
    }

    private fun onCalendarItemsChanged(
        stats: List<CalendarStats>?,
        pagedList: PagedList<CheckInItem.WithCalPagingInfo>,
    ) {
        // Items that arrive after the fragment has left its activity are dropped.
        if (lifecycleActivity == null) return
        // An empty page keeps the current list; the empty state is set only from the stats path.
        if (pagedList.size == 0) {
            return
        }
        // statsByDate is assigned before the items observer is attached, so it is normally set by
        // the time items arrive.
        val map = this@SelfCheckInFragment.statsByDate
        if (map != null) {
            this.showPagedList(pagedList, map, stats)
        }
    }

    override fun getFragmentType(): FragmentType {
        return FragmentType.SelfAdminCheckin
    }

    override fun hasAttendingFilter(): Boolean {
        return adminEnabled
    }

    override fun createStateWrapper(): GroupHomeState.StateWrapper {
        return GroupHomeState.StateWrapper()
    }

    /**
     * Observation restarts after the base class restores its state.
     */
    override fun restoreState(state: GroupHomeState.StateWrapper?) {
        super.restoreState(state)
        observeCalendarStats()
    }

    /**
     * Ignores a null row or item and an inactive controller. initDialog runs before the task
     * starts, and onTaskCompleted later dismisses the dialog.
     */
    override fun onAttendanceClicked(info: CheckInItem.WithCalPagingInfo?) {
        if (info == null) return
        val item = info.checkInItem ?: return
        val myview = this.controller ?: return
        if (myview.isActive) {
            initDialog()
            val controller = this.controller
            if (controller != null) {
                controller.startTask(
                    AdminCheckInArgs(
                        this.getName(),
                        item,
                        this.pageKey,
                        userId,
                        token,
                    )
                )
            }
        }
    }

    override fun onRefresh() {
        super<BaseCalendarFragment>.onRefresh()
        // lastPosition is reset to -1 between the two base refresh calls.
        lastPosition = -1
        super<BaseCalendarFragment>.onRefresh()
        // The selected app ids are sent as a JSON string only when they are non-null. The sync is
        // requested only when a controller exists, and it carries the user id and the session
        // token.
        val extras = Bundle()
        this.selectedIds?.let { extras.putString("appIds", Gson().toJson(this.selectedIds)) }
        val session = controller
        if (session != null) {
            val myId = userId
            extras.putLong("myContactId", myId)
            extras.putString("token", session.token)
            SyncHelper.requestCheckInSync(this.lifecycleActivity, extras)
        }
    }

    /**
     * onTaskCompleted sets this extra before it opens the web page. Removing it before the refresh
     * means each return from the web page triggers one refresh only.
     */
    override fun onResume() {
        super.onResume()
        val activity = this.requireActivity()
        if (activity.intent.getBooleanExtra("web_view_opened", false)) {
            activity.intent.removeExtra("web_view_opened")
            onRefresh()
        }
    }

    /**
     * A missing "groupId" makes Bundle.getLong return 0 for pageKey, and a missing "appIds" leaves
     * selectedIds null.
     */
    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        if (arguments != null) {
            selectedIds = arguments.getLongArray("appIds")
            // Admin ids are read but not used here
            arguments.getLongArray("admin_appIds")

            pageKey = arguments.getLong("groupId")
        }
    }

    /**
     * Observers are removed before super.onDestroyView, while viewLifecycleOwner is still
     * available; reading it after the view is gone throws IllegalStateException.
     */
    override fun onDestroyView() {
        statsLiveData?.removeObservers(viewLifecycleOwner)
        pagedListLiveData?.removeObservers(viewLifecycleOwner)

        super.onDestroyView()
    }

    /**
     * Builds a "Scan <name>" label and opens a ScanFragmentHolder for the item's registration and
     * application; nothing is shown when the controller is null.
     */
    override fun onScanClicked(info: CheckInItem.WithCalPagingInfo?) {
        if (info == null) return
        val item = info.checkInItem
        val scanWhat = "Scan ${item.name}"
        val fragment =
            ScanFragmentHolder.newInstance(
                item.registrationId,
                item.applicationId,
                scanWhat,
            )
        controller?.showFragment(fragment, fragment.getName())
    }

    /**
     * A missing sync_type extra is read as 0 before SyncType.fromValue maps it.
     */
    override fun onSyncCompletedUIThread(syncTypeExtra: Intent?) {
        super<BaseCalendarFragment>.onSyncCompletedUIThread(syncTypeExtra)
        if (syncTypeExtra != null) {
            val type = SyncHelper.SyncType.fromValue(syncTypeExtra.getIntExtra("sync_type", 0))
            when (type) {
                SyncHelper.SyncType.CheckInOnly,
                SyncHelper.SyncType.Everything -> finishRefresh()
                else -> {}
            }
        }
    }

    /**
     * Existing items are cleared only when the admin item is not already present, and then the
     * admin menu is inflated. Every icon is tinted with the colour from the title_img_color theme
     * attribute, using SRC_ATOP.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (menu.findItem(R.id.checkin_admin) == null) {
            menu.clear()
        }
        inflater.inflate(R.menu.self_checkin_admin_menu, menu)
        val colorAttr = intArrayOf(R.attr.title_img_color)
        val themed = requireActivity().theme.obtainStyledAttributes(colorAttr)
        // -1 is returned when the attribute has no resource id.
        val color = themed.getResourceId(0, -1)
        // The TypedArray is recycled after its single read and must not be used afterwards.
        themed.recycle()
        menu.findItem(R.id.checkin_admin).setOnMenuItemClickListener { item ->
            onShareMenuItemClick(item)
        }
        for (i in 0..<menu.size()) {
            val item = menu[i]
            item.icon?.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    ColorResolver.resolve(this, color),
                    BlendModeCompat.SRC_ATOP,
                )
        }
    }

    /**
     * Returning true marks the click as handled.
     */
    private fun onShareMenuItemClick(item: MenuItem): Boolean {
        this.openCheckInFragment()
        return true
    }

    /**
     * Needs an active controller and a pageKey, and opens the listing for the selected app ids
     * under the tag "check-in".
     */
    private fun openCheckInFragment() {
        val view = this.controller ?: return
        if (!view.isActive) return
        val groupId = pageKey ?: return
        val frag =
            SelfCheckinFragment.newInstanceForApps(
                getString(R.string.self_checkin_listing_title),
                groupId,
                selectedIds,
            )
        view.showFragment(frag, "check-in")
    }

    /**
     * onResultStatus(null) runs for every result, but only WebGetHash is acted on; the cast
     * expects that result type to be a LoadResult.
     */
    override fun onTaskCompleted(result: TaskResult) {
        onResultStatus(null)
        val resultType = result.resultType
        if (resultType === ResultType.WebGetHash) {
            dismissPDialog()
            val intent = requireActivity().intent
            intent.putExtra("web_view_opened", true)
            openWebFragment(result as LoadResult)
        }
    }

    /**
     * The web page is shown under the application's name as its fragment tag.
     */
    private fun openWebFragment(result: LoadResult) {
        val fragment =
            WebFragment.newInstance(
                getString(R.string.checkin_in_admin_title),
                result.url,
                true,
                true,
            )
        val controller = this.controller
        controller?.showFragment(fragment, result.app.name)
    }
}
