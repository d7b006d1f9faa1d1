/*
 * Builds the navigation drawer's menu and maps each menu entry to the Fragment it opens. Top
 * entries are built in bindViews by pairing a string array with a fixed ListItemType array.
 * Per-group entries arrive later: refreshData starts a GroupMenuLoader through navController, and
 * onTaskCompleted passes the GetGroupApplications result to handleGroupsResult. That method stores
 * bottomItems, picks the reduced or full menu, may move Feed, Contacts and Calendar into
 * feedItems, rebinds, and starts a BottomItemsLoader. createFragmentFor turns an item into a
 * screen, and findFragment, getDefaultFragment and the companion's pending fields look items up
 * for it. The reduced-menu flag lives in the companion object, so every instance shares it.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment

import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import app.alerts.HomePageFragment
import app.base.fragment.BaseNavFragment
import app.checkin.ActivityFeedFragment
import app.checkin.CalendarFragment
import app.checkin.QrCodeMembershipCardFragment
import app.checkin.SelfCheckInFragment
import app.checkin.SelfCheckinFragment
import app.homepage.BottomItemsLoader
import app.homepage.GroupMenuLoader
import app.launcher.AppUtils
import state.FragmentState
import app.menu.ListItemType
import common.ListViewState
import app.menu.MenuItem2
import app.navmenu.NavMenuGroup
import app.navmenu.NavMenuItem
import app.tasks.GroupsResult
import tasks.ResultType
import tasks.TaskResult
import apptypes.ApplicationType
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper

/**
 * Keeps three lists: menuItems holds the top entries rebuilt by bindViews, bottomItems holds the
 * group entries from the loader, and feedItems holds group entries moved up to serve the top Feed,
 * Contacts and Calendar entries.
 */
class NavigationListFragment : BaseNavFragment<ListViewState>() {
    private var bottomItems: MutableList<NavMenuGroup>? = null
    private var groups: List<Group>? = null
    /**
     * Null until a group result with exactly one GroupName item arrives, then holds whichever of
     * Feed, Contacts and Calendar were moved out of bottomItems.
     */
    private var feedItems: MutableList<NavMenuGroup>? = null

    private var menuItems: MutableList<NavMenuItem>? = null

    /**
     * Stays false until handleGroupsResult finishes a successful result.
     */
    private var ready = false

    override fun isReady(): Boolean {
        return ready
    }

   /**
    * Seeds the shared reduced-menu flag from the database's count of top-level groups;
    * handleGroupsResult overrides it once group items are loaded.
    */
   override fun onCreate( savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
        // More than one top-level group switches to the reduced menu
        useReducedMenu = AppDatabase.shared().groupModel().getTopLevelGroupsCount() > 1
    }

    /**
     * Finished group syncs force a reload, the same path as reload and onResumeRefresh.
     */
    override fun onGroupsSyncCompletedUIThread() {
        refreshData(true)
    }

    /**
     * Matches names case-insensitively, top entries before bottom entries, and the first match
     * wins. feedItems is not searched. A null name or no match returns null.
     */
    override fun findFragment(name: String?): Fragment? {
        if (name == null){
            return null
        }
        if (menuItems != null) {
            for (item in menuItems!!) {
                if (item.name.equals(name, ignoreCase = true)) {
                    return createFragmentFor(item)
                }
            }
        }

        if (bottomItems != null) {
            for (item in bottomItems!!) {
                if (item.name.equals(name, ignoreCase = true)) {
                    return createFragmentFor(item)
                }
            }
        }

        //not found by name
        return null
    }

    override fun reload() {
        refreshData(true)
    }

    /**
     * Only GetGroupApplications results are handled and others are ignored; the cast assumes that
     * result type is always a GroupsResult.
     */
    override fun onTaskCompleted(result: TaskResult) {
        val resultType = result.resultType()
        if (resultType == ResultType.GetGroupApplications) {
            handleGroupsResult(result as GroupsResult)
        }
    }


    override fun onResumeRefresh() {
        refreshData(true)
    }

    /**
     * menuItems is not packed; bindViews rebuilds it from resources.
     */
    override fun packState(): FragmentState? {
        val state = ListViewState()
        state.bottomItems = bottomItems
        state.feedItems = feedItems
        state.groups = groups

        return state
    }

    /**
     * Locks on the fragment instance, so two calls cannot both see bottomItems as null and each
     * create a separate list.
     */
    @Synchronized
    override fun refreshData(force: Boolean) {

        // Without a navController no task can be started, so the call does nothing and bottomItems
        // keeps its current value.
        if (navController == null) {
            return
        }
        //fire off a task to refresh bottom items
        if (bottomItems == null || force || bottomItems != null && bottomItems!!.size == 0) {
            Log.v("NavigationListFragment", "Launching task to get bottom items")
            if (bottomItems == null) {
                bottomItems = ArrayList()
            }
            // The loader gets the bottomItems list instance itself, together with this fragment's
            // name and the allowed application types.
            val loader = GroupMenuLoader(
                name,
                defaultItemTypes,
                bottomItems
            )

            if (navController != null) {
                navController!!.startTaskAsync(loader)
            }
        }
    }

    /**
     * Counts items of type GroupName but stops counting at 2 while still scanning the rest.
     * Example: [GroupName, Feed, GroupName, GroupName] gives 2. A null or empty list gives 0.
     * Callers only need to tell 0, 1 and more than 1 apart.
     */
    private fun countGroupNameItems(list: MutableList<NavMenuGroup>?): Int {
        val max = 2
        var n: Int = 0
        var count: Int = 0
        while (n < (list?.size ?: 0)) {
            if (count < max && list?.get(n)?.nmiType === ListItemType.GroupName
            ) {
                count++
            }
            n++
        }
        return count
    }


    /**
     * Moves the first item of the given type from bottomItems to the end of list. If no item has
     * that type, neither list changes. Later duplicates of the type stay in bottomItems.
     */
    private fun moveItemTo(
        list: MutableList<NavMenuGroup>,
        bottomItems: MutableList<NavMenuGroup>?,
        listItemType: ListItemType
    ) {
        val item: NavMenuGroup? = findItemByType(bottomItems, listItemType) as NavMenuGroup?
        if (item != null) {
            list.add(item)
            bottomItems?.remove(item)
        }
    }

    /**
     * Returns the first item whose type is the same enum constant, or null for a null list or no
     * match.
     */
    private fun findItemByType(lst: List<NavMenuItem>?, search: ListItemType): NavMenuItem? {
        if (lst == null) {
            return null
        }
        for (ntti in lst) {
            if (ntti.nmiType === search) {
                return ntti
            }
        }
        return null
    }

    /**
     * Example: Calendar with groupId 7 returns the bottom Calendar item whose groupID is 7. If the
     * only bottom Calendar has groupID 8, it returns a new top Calendar item instead.
     */
    private fun findItemForType(search: ListItemType, groupId: Long?): NavMenuItem {
        if (groupId == null)
            return createTopItem(search)

        when (search) {
            // These types are always served by their top item
            ListItemType.Profile, ListItemType.Spots, ListItemType.Favorites ->
            return createTopItem(search)
             else -> {
                // Match a bottom item of the same type and group, otherwise fall back to the top item
                for (n in 0 until (bottomItems?.size?:0)) {
                    if (bottomItems?.get(n)?.nmiType === search) {
                        if (bottomItems?.get(n)?.groupID == groupId) {
                            return bottomItems!![n]
                        }
                    }
                }
            }
        }
        return createTopItem(search)
    }

    /**
     * The returned index counts across both lists: a match at bottomItems index 2 with 5 top items
     * gives 7. A null groupId argument matches any item, and an item with a null groupID matches
     * any group. Top entries are checked first.
     */
    private fun findItemByNameAndGroup(groupId: Long?, appName: String?): Pair<Int, NavMenuItem>? {
        for (n in menuItems?.indices ?: IntRange.EMPTY) {
            if (menuItems?.get(n)?.name.equals(appName, ignoreCase = true)) {
                if ((groupId == null) || (menuItems?.get(n)?.groupID == null) || (menuItems?.get(
                        n
                    )?.groupID == groupId)
                ) {
                    return Pair.create(n, menuItems!![n])
                }
            }
        }
        for (n in bottomItems?.indices ?: IntRange.EMPTY) {
            if (bottomItems?.get(n)?.name.equals(appName, ignoreCase = true)) {
                if ((groupId == null) || (bottomItems?.get(n)?.groupID == null) || (bottomItems?.get(
                        n
                    )?.groupID == groupId)
                ) {
                    return Pair.create(n + menuItems!!.size, bottomItems!![n])
                }
            }
        }
        return null
    }

    /**
     * Same combined index as findItemByNameAndGroup, but the group is ignored and the first
     * case-insensitive name match wins.
     */
    private fun findItemByName(appName: String?): Pair<Int, NavMenuItem>? {
        for (n in menuItems?.indices ?: IntRange.EMPTY) {
            if (menuItems?.get(n)?.name.equals(appName, ignoreCase = true)) {
                return Pair.create(n, menuItems!![n])
            }
        }
        for (n in bottomItems?.indices ?: IntRange.EMPTY) {
            if (bottomItems?.get(n)?.name.equals(appName, ignoreCase = true)) {
                return Pair.create(n + menuItems!!.size, bottomItems!![n])
            }
        }
        return null
    }

    /**
     * Replaces menuItems from scratch and leaves bottomItems alone. Strings and types pair by
     * position, so string i gets type i. A string array longer than its type array (7 full, 5
     * reduced, 1 profile-only) would throw an index error.
     */
    override fun bindViews() {
        // Prospective users get only the profile entry.
        if(isProspective) {
            val pu = getString(R.string.contact_myprofile_title)
            val menuValues: List<String> = arrayListOf(pu)
            val viewTypes:Array<ListItemType> = profileOnlyTypes
            menuItems = java.util.ArrayList(menuValues.size)
            for (i in menuValues.indices) {
                menuItems?.add(NavMenuTopItem(viewTypes[i], menuValues[i]))


            }
        } else {
            val menuValues: List<String> = if (useReducedMenu) {
                requireActivity().resources.getStringArray(R.array.nav_drawer_screens_reduced).toList()
            } else {
                requireActivity().resources.getStringArray(R.array.nav_drawer_screens).toList()
            }
            val viewTypes: Array<ListItemType> =
                if (useReducedMenu) reducedMenuTypes else fullMenuTypes
            menuItems = java.util.ArrayList(menuValues.size)
            for (i in menuValues.indices) {
                menuItems?.add(NavMenuTopItem(viewTypes[i], menuValues[i]))

            }
        }
   }

    /**
     * A pending app from AppUtils.getPendingApp, given as a group id and a name, wins if it
     * matches a menu entry. Otherwise prospective users get an entry named "home", then one named
     * "access website", then the profile screen. Everyone else gets the home page.
     */
    fun getDefaultFragment(): Fragment? {
        val withMyProfileUrl = isProspective
        when (val wpuData: Pair<Long, String>? =
            AppUtils.getPendingApp()) {
            null -> Unit
            else -> {
                val wpuItem = findItemByNameAndGroup(wpuData.first, wpuData.second)
                if (wpuItem != null) return createFragmentFor(wpuItem.second!!)
            }
        }
        // If we have a prospective user
        var item: Pair<Int, NavMenuItem>?
        if (withMyProfileUrl) {
            item = findItemByName("home")
            if (item == null) {
                item = findItemByName("access website")
            }
            if (item != null) {
                return createFragmentFor(item.second!!)
            } else {
                return createFragmentFor(createTopItem(ListItemType.Profile))
            }
        } else {
            return HomePageFragment.newInstance()
        }
    }

    /**
     * A null state clears all three lists.
     */
    override fun restoreState(state: ListViewState?) {
        bottomItems = state?.bottomItems
        groups = state?.groups
        feedItems = state?.feedItems
    }

    override fun getName(): String {
        return "NavigationListFragment"
    }

    /**
     * True only when the user account exists and its overall status is Prospective; a null account
     * gives false.
     */
    private val isProspective: Boolean
        get() {
            val ul = userAccount
            return ul?.overallStatus === UserAccountData.ProspectiveStatus.Prospective
        }


    /**
     * This will reset information on the menu so a reduced version will be displayed
     */
    private fun resetToReducedMenu() {
        useReducedMenu = true
        bindViews()
    }


    /**
     * Takes the fragment part of viewer_xml_url and merges it into wa.urlWithHash through
     * AppUtils.mergeUrlHash, changing wa in place. Does nothing when the app or its URL is null.
     */
    private fun applyViewerHash(wa: RApplication?) {
        if (wa == null) {
            return
        }
        if (wa.viewer_xml_url == null) {
            return
        }

        wa.urlWithHash = AppUtils.mergeUrlHash(
            (Uri.parse(wa.viewer_xml_url)).fragment,
            wa.urlWithHash
        )
    }

    private fun handleGroupsResult(result: GroupsResult) {
        // Wrapping this part in run lets return@run skip the menu update while still reaching the
        // pending-view handling below.
        run {
            if (result.isSuccess()) {

                if (!result.isUpdated()) {
                    // Without an update only an empty result for an empty list is handled
                    if (bottomItems == null || bottomItems!!.size != 0 || result.items() == null || result.items()!!.size != 0) {
                        return@run
                    }
                }
                // analyzeItems is the same list instance, so the removals below also shrink
                // bottomItems.
                bottomItems = result.items()
                val analyzeItems: MutableList<NavMenuGroup>? = bottomItems
                // Starts from the full menu, and the GroupName count below decides whether to
                // switch back.
                useReducedMenu = false

                val feedAndCalendarCount = countGroupNameItems(analyzeItems)
                // Two or more group headers: feed promotion is dropped and the reduced menu is
                // bound, then bound again at the bindViews call below.
                if (feedAndCalendarCount > 1 ) {
                 if( !useReducedMenu ) {
                     feedItems = null
                     resetToReducedMenu()
                 }
                } else if (feedAndCalendarCount == 1) {
                    feedItems =  ArrayList()

                    analyzeItems?.removeAt(0) // Remove Group Name
                    analyzeItems?.let {
                        feedItems?.run{
                            moveItemTo(this, it, ListItemType.Feed)
                            moveItemTo(this, it, ListItemType.Contacts)
                            moveItemTo(this, it, ListItemType.Calendar)
                        }
                    }

                } else if (feedAndCalendarCount == 0) {
                    useReducedMenu = true
                }

                bindViews()

                // result.items() is the same list as bottomItems, so the BottomItemsLoader gets
                // the trimmed list, and it is not started when that list is empty.
                val fl: MutableList<NavMenuGroup>? = result.items()
                if (fl != null && fl.size > 0) {
                    if (navController != null) {
                        val bi = navController
                        val lt: String = name
                        val tokens = navController!!.token
                        navController!!.startTask(
                            BottomItemsLoader(fl, lt, bi!!.sessionContactId, tokens)
                        )
                    }
                }
                // Marks the fragment ready and tells the controller to show its empty state,
                // whether or not items were loaded.
                ready = true
                navController?.showEmptyState()
            }
        }
        // Runs whether or not the result succeeded. The companion's pending view name is converted
        // by ListItemType.fromName and resolved to a group item when a group id is pending,
        // otherwise to a top item. Both fields are cleared before the fragment is built, so each
        // pending request is served once.
        if (pendingView != null) {
            val type = pendingView
            val listItemType = ListItemType.fromName(type)
            val item :NavMenuItem = if (pendingGroupId != null) {
                findItemForType(listItemType, pendingGroupId)
            } else {
                createTopItem(listItemType)
            }
            pendingView = null
            pendingGroupId = null

            val fragment = createFragmentFor(item)
            navController?.showFragment(fragment

                , null)
        }
    }

    /**
     * Items with a groupID must be NavMenuGroup instances, and bottomItems must be non-empty;
     * otherwise the default fragment is returned. Group items map by type to their screens. Top
     * items use their type alone, except Feed, Contacts and Calendar, which prefer the matching
     * item in feedItems so the top entry opens that group's screen. Types not handled in either
     * branch fall through to getDefaultFragment.
     */
    fun createFragmentFor(item: NavMenuItem): Fragment? {

        // Items that belong to a group open that group's screens
        if (item.groupID != null) {
            var n: NavMenuGroup? = null
            if (item is NavMenuGroup) {
                n = item
            }
            if (n == null) {
                return getDefaultFragment()
            }
            if (bottomItems == null || bottomItems?.size == 0) {
                return getDefaultFragment()
            }
            val extraData = HashMap<String, String>()
            // Sent only with the Feed and Calendar analytics events, holding the group id as text.
            extraData[ExtraKey.GroupId.label] = "" + n.groupID
            if (n.nmiType === ListItemType.AppItem) {

                // An AppItem is taken to be an RApplication; its URL hash is merged before the
                // WebFragment is created so the fragment gets the merged value.
                val wa = n as RApplication
                applyViewerHash(wa)
                val f = WebFragment.newInstance(wa.name, wa)

                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.WEB_APP_ENTERED)
                return f
            } else if (n.nmiType === ListItemType.Feed) {
                AnalyticsHelper.logEventWithParams(AnalyticsHelper.EventType.FEED_ENTERED, extraData)
                val mi = n as MenuItem2
                return ActivityFeedFragment.create(
                    resources.getString(R.string.feed_title),
                    mi.ids(),
                    mi.groupID
                )
            } else if (n.nmiType === ListItemType.Calendar) {
                AnalyticsHelper.logEventWithParams(AnalyticsHelper.EventType.CALENDAR_ENTERED, extraData)
                val cli = n as MenuItem2
                return CalendarFragment.newInstanceWithIds(
                    resources.getString(R.string.calendar_listing_title),
                    cli.ids(),
                    cli.groupID!!
                )
            } else if (n.nmiType === ListItemType.Contacts) {
                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.CONTACTS_ENTERED)
                val oi = n as MenuItem2
                return ContactsPagingFragment.newInstanceWithGroupId(
                    oi.title(),
                    oi.groupID,
                    oi.title()
                )
            } else if (n.nmiType === ListItemType.Checkin) {
                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.SELF_CHECK_IN)
                val cki = n as MenuItem2
                return SelfCheckinFragment.newInstanceForApps(
                    getString(R.string.self_checkin_listing_title),
                    cki.groupID!!,
                    cki.ids()
                )
            } else if (n.nmiType === ListItemType.CheckinAdmin) {
                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.SELF_CHECK_IN_ADMIN)
                val ai = n as MenuItem2
                return SelfCheckInFragment.newInstanceWithApps(
                    getString(R.string.self_checkin_listing_title),
                    ai.groupID,
                    ai.ids(),
                    ai.adminData()
                )
            } else if (n.nmiType === ListItemType.QRCode) {
                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.QRCodeMC)
                val cui = n as MenuItem2
                return QrCodeMembershipCardFragment.create(
                    cui.groupID!!,
                    cui.qrData()
                )
            }
        } else {
            if (item.nmiType === ListItemType.HomePage) {
                return HomePageFragment.newInstance()
            } else if (item.nmiType === ListItemType.Feed) {
                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.FEED_ENTERED)
                // A promoted Feed item that is a MenuItem2 opens that group's feed; anything else
                // opens the general feed.
                if (feedItems != null && findItemByType(feedItems, ListItemType.Feed) != null) {
                    val atti = findItemByType(feedItems, ListItemType.Feed)
                    var a: ActivityFeedFragment? = null
                    val mi = atti as? MenuItem2
                    if (mi != null) {
                        a = ActivityFeedFragment.create(
                            resources.getString(R.string.feed_title),
                            mi.ids(),
                            mi.groupID
                        )
                    }
                    if (a == null) {
                        a = ActivityFeedFragment.create()
                    }
                    return a
                } else {
                    return ActivityFeedFragment.create()
                }
            } else if (item.nmiType === ListItemType.Profile) {
                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.PROFILE_ENTERED)
                return ProfileFragment.newInstance(resources.getString(R.string.contact_myprofile_title))
            } else if (item.nmiType === ListItemType.Contacts) {
                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.CONTACTS_ENTERED)
                // Same as Feed: a promoted Contacts item lists that group's contacts, otherwise
                // the general contact query is used.
                if (feedItems != null && findItemByType(
                        feedItems,
                        ListItemType.Contacts
                    ) != null
                ) {
                    val atti = findItemByType(feedItems, ListItemType.Contacts)
                    var c: ContactsPagingFragment? = null
                    val oi = atti as? MenuItem2
                    if (oi != null) {
                        c = ContactsPagingFragment.newInstanceWithGroupId(
                            oi.title(),
                            oi.groupID,
                            oi.title()
                        )
                    }
                    if (c == null) {
                        c =
                            ContactsPagingFragment.newInstanceWithQuery(resources.getString(R.string.contact_listing_ab_title))
                    }
                    return c
                } else {
                    return ContactsPagingFragment.newInstanceWithQuery(resources.getString(R.string.contact_listing_ab_title))
                }
            } else if (item.nmiType === ListItemType.Favorites) {
                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.FAVORITES_ENTERED)
                return FavoritesListFragment.newInstance(
                    resources.getString(R.string.contact_listing_activity_fav)
                )
            } else if (item.nmiType === ListItemType.Spots) {
                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.GROUP_LISTING_ENTERED)
                return GroupListingFragment.newInstance(resources.getString(R.string.group_home_top_groups))
            } else if (item.nmiType === ListItemType.Calendar) {
                AnalyticsHelper.logEvent(AnalyticsHelper.EventType.CALENDAR_ENTERED)
                // A promoted Calendar item shows that group's events, and the general calendar is
                // the fallback.
                if (feedItems != null && findItemByType(
                        feedItems,
                        ListItemType.Calendar
                    ) != null
                ) {
                    val atti = findItemByType(feedItems, ListItemType.Calendar)
                    var cf: CalendarFragment? = null
                    val cli = atti as? MenuItem2
                    if (cli != null) {
                        cf = CalendarFragment.newInstanceWithIds(
                            resources.getString(R.string.calendar_listing_title),
                            cli.ids(),
                            cli.groupID!!
                        )
                    }
                    return cf ?: CalendarFragment.newInstance(
                        resources.getString(R.string.calendar_listing_title)
                    )
                } else {
                    return CalendarFragment.newInstance(resources.getString(R.string.calendar_listing_title))
                }
            }
        }
        return getDefaultFragment()
    }

    /**
     * Its groupID is always null, which sends it through the top-level branch of
     * createFragmentFor.
     */
    class NavMenuTopItem : NavMenuItem {
        override val nmiType: ListItemType
        private var title: String? = null

        override val name: String?
            get() {
                // When title is null, the getter stores AppUtils.resolveName's result for it, so
                // later reads return the cached value.
                if (title == null) {
                    title = AppUtils.resolveName(title)
                }
                return title
            }

        override val groupID: Long?
            get() = null

        constructor(type: ListItemType, name: String?) {
            nmiType = type
            this.title = name
        }

        override fun toString(): String {
            return "NavMenuTopItem: " + title
        }
    }

    /**
     * GroupId's label is used as the analytics parameter key in createFragmentFor.
     */
    enum class ExtraKey( val label: String) {
        GroupId("GroupId"), GroupInfo(" group: ")
    }

    companion object {
        @JvmField
        var pendingView: String?= null
        @JvmField
        var pendingGroupId: Long? = null

        /**
         * Passed to GroupMenuLoader as the application types the group menu may contain.
         */
        private val defaultItemTypes = arrayOf(
            ApplicationType.HTML,
            ApplicationType.FACEBOOK,
            ApplicationType.FEED,
            ApplicationType.CALENDAR,
            ApplicationType.SHTML,
            ApplicationType.APPS,
            ApplicationType.SELF_CHECK_IN,
            ApplicationType.SELF_CHECK_IN_ADMIN
        )

        /**
         * If the number of groups at the top level menu is above 1 then it switches to a reduced menu
         */
        private val fullMenuTypes = arrayOf(
            ListItemType.HomePage,
            ListItemType.Profile,
            ListItemType.Feed,
            ListItemType.Contacts,
            ListItemType.Favorites,
            ListItemType.Spots,
            ListItemType.Calendar
        )

        /**
         * Leaves out Contacts and Calendar compared with the full list, and must match the order
         * of the reduced string array.
         */
        private val reducedMenuTypes = arrayOf(
            ListItemType.HomePage,
            ListItemType.Profile,
            ListItemType.Feed,
            ListItemType.Favorites,
            ListItemType.Spots
        )

        /**
         * Holds the single type used for prospective users in bindViews.
         */
        private val profileOnlyTypes = arrayOf(
            ListItemType.Profile
        )

        /**
         * Shared by every instance of the fragment and true until onCreate or a group result sets
         * it.
         */
        private var useReducedMenu = true
        val isReducedMenu : Boolean
            get() = useReducedMenu

        /**
         * Builds a top item titled from the application context's strings. A null type or one not
         * listed, such as AppItem, falls back to a Feed item, so a pending view name that maps to
         * no listed type opens the feed.
         */
        fun createTopItem(search: ListItemType?): NavMenuTopItem {
              when (search) {
                ListItemType.HomePage -> {
                    val str = DCApplication.appContext().getString(R.string.home_page)
                    return NavMenuTopItem(ListItemType.HomePage, str)
                }
                ListItemType.Feed -> {
                      val str = DCApplication.appContext().getString(R.string.feed_title)
                    return NavMenuTopItem(ListItemType.Feed, str)
                }
                ListItemType.Spots -> {
                      val str = DCApplication.appContext().getString(R.string.group_home_top_groups)
                    return NavMenuTopItem(ListItemType.Spots, str)
                }
                ListItemType.Contacts -> {
                      val str = DCApplication.appContext().getString(R.string.contact_listing_title)
                    return NavMenuTopItem(ListItemType.Contacts, str)
                }
                ListItemType.Favorites -> {
                      val str = DCApplication.appContext().getString(R.string.contact_listing_activity_fav)
                    return NavMenuTopItem(ListItemType.Favorites, str)
                }
                ListItemType.Calendar -> {
                      val str = DCApplication.appContext().getString(R.string.calendar_listing_title)
                    return NavMenuTopItem(ListItemType.Calendar, str)
                }
                ListItemType.Profile -> {
                      val str = DCApplication.appContext().getString(R.string.contact_myprofile_title)
                    return NavMenuTopItem(ListItemType.Profile, str)
                }
                else -> {}

              }
            val str = DCApplication.appContext().getString(R.string.feed_title)
            return  NavMenuTopItem(ListItemType.Feed, str)
        }
    }
}
