/*
 * A calendar-style list of check-in items for one group, built on BaseCalendarFragment.
 * readArguments takes the group id as pageKey and the app ids as selectedIds. setupAdapter
 * installs a CheckInPagingAdapter and calls observeData. That chains LiveData: the admin tuple
 * drives the options menu, the admin app ids fill appIds, and the calendar stats become a
 * date-keyed header map before the paged items are subscribed and shown. Item clicks open the map
 * or the mapless screen depending on the no-GPS feature, which is reloaded when state loads and
 * after each sync. Pull-to-refresh requests a check-in sync, and sync completion re-observes the
 * data and ends the refresh.
 */
package app.checkin

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.adapters.recyclerview.BaseDatePagingAdapter
import com.seltetor.cheetahdirectoryandroidlib.adapters.recyclerview.CheckInPagingAdapter
import com.seltetor.cheetahdirectoryandroidlib.dbarch.columnsubset.AdminAppNumTuple
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Feature
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CalendarStats
import com.seltetor.cheetahdirectoryandroidlib.fragment.GroupHomeState
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.CheckInFragmentViewModel
import com.google.gson.Gson
import checkin.BaseCalendarFragment
import holders.CheckInViewHolder2
import common.ColorResolver
import state.DialogType
import state.FragmentType
import app.ui.ScreenView
import java.util.TreeMap
import java.util.concurrent.Callable

open class SelfCheckinFragment() : BaseCalendarFragment<GroupHomeState.StateWrapper, CheckInItem.WithCalPagingInfo, CheckInViewHolder2>(), CheckInPagingAdapter.OnItemClickListener {
    companion object {
        /**
         * Looks up the group's "checkin" application in the database and, if one exists, passes
         * its id as the only entry of "appIds". If there is none, the key is absent, readArguments
         * leaves selectedIds null and observeData stops early. A null title becomes an empty
         * string.
         */
        fun newInstance(_title: String?, _groupId: Long, params: Bundle? = null): SelfCheckinFragment {
            val title: String = _title ?: ""
            val arguments: Bundle = createTitleArguments(title)
            arguments.putLong("groupId", _groupId)
            arguments.putBundle("params", params)
            val app: RApplication? = AppDatabase.shared().applicationModel().getApplicationByGroupIdAndType(_groupId, "checkin")
            if (app != null) {
                arguments.putLongArray("appIds", longArrayOf(app.getApplicationId()))
            }
            val fragment = SelfCheckinFragment()
            fragment.arguments = arguments
            return fragment
        }

        /**
         * Like newInstance, but takes the app ids from the caller and stores no "params" bundle;
         * null ids leave "appIds" unset.
         */
        fun newInstanceForApps(title: String, groupId: Long, ids: LongArray?): SelfCheckinFragment {
            val arguments = createTitleArguments(title)
            arguments.putLong("groupId", groupId)
            if (ids != null) {
                arguments.putLongArray("appIds", ids)
            }
            val fragment = SelfCheckinFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Menu and inflater are kept from onCreateOptionsMenu so updateMenu can rebuild the menu
     * later, when admin data arrives.
     */
    private var menu: Menu? = null
    private var menuInflater: MenuInflater? = null
    /**
     * Filled from the admin application ids LiveData and handed to the admin screen; this is
     * separate from selectedIds, which filter the list.
     */
    private var appIds: LongArray? = null
    /**
     * Held so each observeData call can detach the previous source before subscribing to a new
     * one.
     */
    private var adminData: LiveData<AdminAppNumTuple>? = null
    private var appIdsLiveData: LiveData<List<Long>>? = null
    private var loaded: Boolean = false
    private var adapter3: BaseDatePagingAdapter<CheckInItem.WithCalPagingInfo, CheckInViewHolder2>? = null
    /**
     * Mirrored into the fragment arguments so readArguments restores it and the toast is not shown
     * again after recreation.
     */
    private var beaconToastShown: Boolean = false
    private var userAccountData: UserAccountData? = null
    /**
     * Stays true until loadNoGpsFeature reads the group's feature.
     */
    private var noGpsMode: Boolean = true

    /**
     * Consumes the pending item id and maps it to its list position, e.g. an id of "42" becomes
     * 42L and is looked up in checkInItemModel. It gives -1 when no id is pending or the database
     * has no position.
     */
    private val scrollPositionCallable: Callable<Int> = Callable<Int> {
        val t = consumeItemId() ?: return@Callable -1
        val id = t.toLong()
        return@Callable AppDatabase.shared().checkInItemModel().getScrollPositionOf(id) ?: -1
    }

    /**
     * Needs both pageKey and selectedIds; otherwise nothing is observed. It shows the progress
     * state first, and calendar stats are subscribed last because their handler chains the paged
     * item subscription.
     */
    private fun observeData() {
        val coId = pageKey ?: return
        val appIds: LongArray = selectedIds ?: return
        showEmptyState(EmptyState.ToPB)

        // create() builds a new view model on every call instead of taking one from the fragment's
        // ViewModelStore.
        val vm: CheckInFragmentViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(DCApplication.instance)
                .create(CheckInFragmentViewModel::class.java)

        adminData?.removeObservers(viewLifecycleOwner)
        adminData = vm.getHasAdminApplication(coId)

        adminData?.observe(viewLifecycleOwner, Observer<AdminAppNumTuple?> { t ->
            onAdminTuple(t)
        })

        appIdsLiveData?.removeObservers(viewLifecycleOwner)
        val appIdsData = vm.geAdminApplicationIds(coId)
        appIdsLiveData = appIdsData
        // Without a controller, the app ids and calendar stats are not observed, while the admin
        // tuple still is.
        val controller = controller ?: return
        appIdsData.observe(viewLifecycleOwner, Observer<List<Long>> { t: List<Long> -> onAppIds(t) });

        statsLiveData?.removeObservers(viewLifecycleOwner)
        pagedListLiveData?.removeObservers(viewLifecycleOwner)

        statsLiveData = vm.getCalendarStats()
        statsLiveData?.observe(viewLifecycleOwner, Observer { stats ->
            onCalendarStats(controller, vm, appIds, stats)
        })
    }

    /**
     * A null list is ignored. An empty list during a sync keeps the progress state, so a list that
     * is empty only until the sync ends does not flash the empty text. Otherwise it shows the
     * empty text and an empty page.
     */
    private fun onCalendarStats(controller: ScreenView, checkInFragmentViewModel: CheckInFragmentViewModel, appIds: LongArray, inputList: List<CalendarStats>?) {
        inputList ?: return
        if (inputList.isEmpty()) {
            if (SyncHelper.isSyncing(controller.getActivity())) {
                return
            }
            showEmptyState(EmptyState.ToText)
            showPagedList(null, TreeMap<String, CalendarStats>(), inputList)
            return
        }
        // Each header's position is shifted by the position and row count of the header before it
        val statMap = TreeMap<String, CalendarStats>()
        // Positions are updated in place and cumulatively, because the previous entry was already
        // shifted. For example, raw positions 0, 1, 1 with row counts 3, 2, 4 become 0, 4, 7. The
        // TreeMap keeps headers sorted by main_date, and a repeated main_date replaces the earlier
        // entry.
        for (idx in inputList.indices) {
            val stats: CalendarStats = inputList[idx]
            stats.header_index = idx
            if (idx > 0) {
                val prevStats: CalendarStats = inputList[idx - 1]
                stats.position += prevStats.position + prevStats.rowcount
            }
            statMap[stats.main_date] = stats
        }
        // Set before the paged list is subscribed so that onCalendarItems finds the map.
        statsByDate = statMap

        pagedListLiveData?.removeObservers(viewLifecycleOwner)
        pagedListLiveData = checkInFragmentViewModel.getCalendarItems()
        pagedListLiveData?.observe(viewLifecycleOwner, Observer { calendarItems ->
            onCalendarItems(appIds, inputList, calendarItems)
        })
    }

    /**
     * An empty page is skipped, leaving the current display in place. The beacon-only toast is
     * shown at most once per flag reset, and only when no-GPS mode finds a hidden item for these
     * apps.
     */
    private fun onCalendarItems(appIds: LongArray, list: List<CalendarStats>?, calendarItems: PagedList<CheckInItem.WithCalPagingInfo>) {
        lifecycleActivity ?: return
        if (calendarItems.size == 0) return
        if (noGpsMode && !beaconToastShown) {
            val hiddenItems: Collection<*>? = AppDatabase.shared().checkInItemModel().loadHiddenLimitOne(appIds)
            if (hiddenItems != null && !hiddenItems.isEmpty()) {
                beaconToastShown = true
                requireArguments().putBoolean("was_beacononly_toast_shown", beaconToastShown)
                Toast.makeText(
                        lifecycleActivity,
                        R.string.beacon_only_info, Toast.LENGTH_LONG).show()
            }
        }
        val statMap = statsByDate ?: return
        showPagedList(calendarItems, statMap, list)
    }

    private fun onAppIds(ids: List<Long>) {
        setAppIds(ids)
    }

    /**
     * Admin mode needs both the application count and the item count above zero; a null tuple
     * counts as zero.
     */
    private fun onAdminTuple(tuple: AdminAppNumTuple?) {
        updateMenu(((tuple?.appNum ?: 0) > 0 && (tuple?.itemsNum ?: 0) > 0))
    }

    /**
     * Copies the boxed list into a primitive array in the same order.
     */
    private fun setAppIds(ids: List<Long>) {
        val appIds = LongArray(ids.size)
        for (idx in ids.indices) {
            appIds[idx] = ids[idx]
        }
        this.appIds = appIds
    }

    private fun openAdmin() {
        controller ?: return
        controller?.showFragment(SelfCheckInFragment.newInstanceWithApps("Admin", pageKey, selectedIds, appIds), "admin")
    }

    /**
     * Needs an attached activity and a stored menu. The theme attribute title_img_color is
     * resolved to a resource id that later tints the icons.
     */
    private fun updateMenu(adminEnabled: Boolean) {
        lifecycleActivity ?: return
        menu ?: return
        val ids: IntArray = intArrayOf(R.attr.title_img_color)
        val out = requireActivity().theme.obtainStyledAttributes(ids)
        val idx: Int = out.getResourceId(0, -1);
        out.recycle()

        val menuItems: Set<String>? = userAccountData?.getMenuItemNamesForGroupIdLowercased(pageKey)

        // Only users with an admin menu entry for this group get the admin menu
        if (menuItems != null &&
                !(menuItems.contains("selfcheckin admin") ||
                        menuItems.contains("selfcheckinadmin") ||
                        menuItems.contains("registration admin"))) {
            return
        }

        // Admin mode inflates self_checkin_menu and wires its admin item; otherwise withoutsearch
        // is inflated. The menu is cleared first so repeated calls don't stack items.
        if (adminEnabled) {
            menu?.clear()
            menuInflater?.inflate(R.menu.self_checkin_menu, menu)

            val adminMenu = menu?.findItem(R.id.checkin_admin)
            adminMenu?.setOnMenuItemClickListener { item -> onAdminMenuClicked(item) }
        } else {
            menu?.clear()
            menuInflater?.inflate(R.menu.withoutsearch, menu)
        }

        val currentMenu = menu ?: return
        // Each icon gets an SRC_ATOP filter in the resolved color, so its shape is kept while it
        // is recolored.
        for (i in 0..currentMenu.size() - 1) {
            val item: MenuItem = currentMenu.getItem(i)
            val drawable: Drawable? = item.getIcon()
            if (drawable != null) {
                drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ColorResolver.resolve(this, idx), BlendModeCompat.SRC_ATOP);
            }
        }
    }

    private fun onAdminMenuClicked(item: MenuItem): Boolean {
        openAdmin()
        return true;
    }

    /**
     * No-GPS mode needs the feature to exist and be enabled; a missing feature turns the mode off.
     */
    private fun loadNoGpsFeature(){
        val feature: Feature? = AppDatabase.shared().featureModel().getNoGPSFeatureByGroupId(pageKey)

        noGpsMode = feature != null && feature.isEnabled
    }

    /**
     * Opens the map for the clicked item, or asks to check out first when another item is still checked in.
     */
    override fun onItemClick(itemWithCalPagingInfo: CheckInItem.WithCalPagingInfo?) {
        controller ?: return
        getAdapter() ?: return
        itemWithCalPagingInfo ?: return

        val checkInItem = itemWithCalPagingInfo.checkInItem

        // An item that is already checked in always opens. Any other item is blocked while the
        // adapter holds checked-in items, and the dialog's positive button goes to
        // onPositiveButtonClicked.
        if (!checkInItem.is_checked_in()) {
            val checkedInCount: Int = if (getAdapter() as? CheckInPagingAdapter != null) {
                if ((getAdapter() as CheckInPagingAdapter).checkedInItems != null) {
                    (getAdapter() as CheckInPagingAdapter).checkedInItems!!.size
                } else {
                    0
                }
            } else {
                0
            }
            if (checkedInCount > 0) {
                controller?.showDetails(getString(R.string.checkin_please_check_out_dialog_title)
                        , getString(R.string.checkin_please_check_out_dialog_msg)
                        , getString(R.string.dialog_get_ok_btn), null
                        , getString(R.string.dialog_get_cancel_btn), DialogType.CHECKIN_PLEASE_CHECK_OUT)
                return
            }
        }

        // Both screens get the same application and registration ids; only the no-GPS flag picks
        // which one opens.
        if(noGpsMode){
            controller?.showFragment(CheckInMaplessFragment.newInstance(checkInItem.getApplicationId(), checkInItem.getRegistrationId()), "map")
        }
        else{
            controller?.showFragment(CheckInMapFragment.newInstance(checkInItem.getApplicationId(), checkInItem.getRegistrationId()), "map")
        }
    }

    override fun getAdapter(): BaseDatePagingAdapter<CheckInItem.WithCalPagingInfo, CheckInViewHolder2>? {
        return adapter3
    }

    override fun createStateWrapper(): GroupHomeState.StateWrapper {
        return GroupHomeState.StateWrapper()
    }

    /**
     * Reports the loaded flag to the base class.
     */
    override fun hasAttendingFilter(): Boolean {
        return loaded
    }

    override fun getFragmentType(): FragmentType {
        return FragmentType.SelfCheckin
    }

    /**
     * The adapter is assigned before observeData, so the first pages delivered by the LiveData
     * reach it.
     */
    override fun setupAdapter() {
        setAdapter(CheckInPagingAdapter(requireActivity(), this))
        recyclerView?.adapter = getAdapter()
        observeData()
    }

    fun setAdapter(adapter: BaseDatePagingAdapter<CheckInItem.WithCalPagingInfo, CheckInViewHolder2>?) {
        adapter3 = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_calendar_listing
    }

    /**
     * The base class uses this to restore the scroll position of a consumed item id.
     */
    override fun createCallable(): Callable<Int> {
        return scrollPositionCallable
    }

    /**
     * The feature flag and account data are loaded before the base class handles the state.
     */
    override fun onStateLoaded(state: GroupHomeState.StateWrapper?) {
        loadNoGpsFeature()
        userAccountData = UserAccountData.instance()
        super.onStateLoaded(state)
    }

    override fun getName(): String {
        return "SelfCheckInFragment"
    }

    override fun getScreenName(): String {
        return "Check In List"
    }

    /**
     * initMenu acts only if the admin data already holds a value; otherwise onAdminTuple updates
     * the menu when the value arrives.
     */
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        this.menu = menu
        this.menuInflater = menuInflater
        initMenu()
    }

    private fun initMenu(){
        val tuple: AdminAppNumTuple = adminData?.value ?: return
        val isAdmin: Boolean = tuple.appNum > 0 &&
                tuple.itemsNum > 0
        updateMenu(isAdmin)
    }

    /**
     * Detaches the observers tied to the view lifecycle before the view is destroyed.
     */
    override fun onDestroyView() {
        adminData?.removeObservers(viewLifecycleOwner)
        statsLiveData?.removeObservers(viewLifecycleOwner)
        pagedListLiveData?.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    /**
     * Reopens the first checked-in item from the adapter so the user can check out of it. An empty
     * list does nothing, and so does an adapter of another type.
     */
    override fun onPositiveButtonClicked(dialog: DialogInterface, type: DialogType) {
        val adapterList: CheckInPagingAdapter = getAdapter() as? CheckInPagingAdapter ?: return
        if (adapterList.checkedInItems!!.size == 0) {
            return;
        }
        val itemWithCalPagingInfo: CheckInItem.WithCalPagingInfo = adapterList.checkedInItems!![0] ?: return
        onItemClick(itemWithCalPagingInfo)
    }

    /**
     * Resets lastPosition and the toast flag. It then requests a check-in sync with selectedIds as
     * JSON, for example "[3,5]", plus userId and the controller's token.
     */
    override fun onRefresh() {
        super.onRefresh()
        controller ?: return
        lastPosition = -1
        super.onRefresh()
        val params = Bundle()
        val appIds = selectedIds
        if (appIds != null) {
            params.putString("appIds", Gson().toJson(appIds))
        }
        beaconToastShown = false
        controller?.let {
            params.putLong("myContactId", userId)
            params.putString("token", it.token)
            SyncHelper.requestCheckInSync(lifecycleActivity, params)
        }
    }

    override fun onResume() {
        super.onResume()
        // The extra is removed before refreshing, so the next resume does not refresh again.
        if (requireActivity().getIntent().getBooleanExtra("web_view_opened", false)) {
            requireActivity().getIntent().removeExtra("web_view_opened")
            onRefresh()
        }
    }

    /**
     * Reloads the feature flag and account data on every completion. It re-observes only when all
     * syncs have finished, and ends the refresh for the Everything and CheckInOnly types; unknown
     * type values are ignored.
     */
    override fun onSyncCompletedUIThread(data: Intent?) {
        super.onSyncCompletedUIThread(data)
        loadNoGpsFeature()
        userAccountData = UserAccountData.instance()
        requireActivity().getIntent().removeExtra("web_view_opened")
        if (data == null) {
            return
        }
        val syncTypeIntValue: Int = data.getIntExtra("sync_type", 0)
        if (data.getBooleanExtra("all_syncs_finished", false)) {
            observeData()
        }
        val syncType = SyncHelper.SyncType.fromValue(syncTypeIntValue) ?: return
        when (syncType) {
            SyncHelper.SyncType.Everything, SyncHelper.SyncType.CheckInOnly -> finishRefresh()
            else -> {
            }
        }
    }

    /**
     * A missing "groupId" reads as 0, and a missing "appIds" leaves selectedIds null.
     */
    override fun readArguments(args: Bundle?) {
        super.readArguments(args)
        if (args == null) return
        selectedIds = args.getLongArray("appIds")
        pageKey = args.getLong("groupId")
        beaconToastShown = args.getBoolean("was_beacononly_toast_shown", false)
    }
}
