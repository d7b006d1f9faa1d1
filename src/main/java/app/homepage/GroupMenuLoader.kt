/*
 * Builds the navigation menu entries for the user's chosen UI group on a background run and hands
 * them to a listener. runInBackground loads the top-level groups and keeps only the chosen one,
 * and only if it is switched on. For that group it adds a header, then feed, contacts and calendar
 * entries, then the remaining applications, then check-in, attendance and membership-card entries,
 * and trims the result by the user's menu item names. The flattened list is stored in items and
 * compared with previousItems to set changed. postResult must run after runInBackground, because
 * it reads items, succeeded and changed to build the GroupsResult.
 */
package app.homepage

import apptypes.ApplicationType
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData
import contactdata.GroupSyncChecker
import appdata.AppLog
import groups.GroupQueries
import app.navmenu.NavMenuItem
import app.menu.GroupHeaderItem
import app.menu.ListItemType
import app.menu.MenuItem2
import app.tasks.GroupsResult
import tasks.ResultType
import java.util.Locale

/**
 * previousItems is the menu from an earlier load. When it is null no comparison is made, so
 * changed stays false even for a brand new menu.
 */
class GroupMenuLoader(
    taskName: String,
    private val applicationTypes: Array<ApplicationType>,
    private val previousItems: List<NavMenuItem>?
) : BaseTask(taskName) {

    /**
     * Taken once when the loader is built. Every role check, status check and menu-name lookup
     * below reads this same instance.
     */
    private val userData = UserAccountData.instance()
    /**
     * Stays null until a run completes without throwing. postResult sends it only when succeeded
     * is true.
     */
    private var items: List<NavMenuItem>? = null
    /**
     * Only ever set to true, and only when a previous menu exists and differs from the new one.
     */
    private var changed: Boolean = false

    override fun runInBackground() {
        val groups: MutableList<Group>
        try {
            // Load groups for the user's chosen UI group only
            groups = GroupQueries.getTopLevelGroups(true).toMutableList()
            // Filter to only the user's chosen group
            groups.retainAll { userData.chosenUIGroup == it.groupId }
        } catch (exception: Exception) {
            // When loading the groups throws, the method returns without assigning succeeded, so
            // postResult reports whatever value succeeded already held.
            return
        }

        try {
            // Drops groups whose isGroupOn is false. Removing through the iterator avoids
            // modifying the list while a for-loop walks it.
            val iterator = groups.iterator()
            while (iterator.hasNext()) {
                if (!iterator.next().isGroupOn) {
                    iterator.remove()
                }
            }

            val groupMenuItems = mutableListOf<List<NavMenuItem>>()
            for (group in groups) {
                val itemList = mutableListOf<NavMenuItem>()

                // This row may be null. Further down, the self check-in entry is added unless this
                // feature exists and isEnabled is exactly true.
                val selfCheckInFeature = AppDatabase.shared().featureModel().getHideSelfCheckInFeature(group.groupId)

                // extUserId of the user for this group
                val extUserId = GroupSyncChecker().getExtUserId(userData.myContactId, group.groupId)

                // Loaded once per group and shared by the feed, calendar, check-in and general
                // application entries.
                val groupApplications = loadGroupApplications(group)

                // The header shows the name uppercased with the device locale, while the unchanged
                // name is passed as the last argument.
                val groupName = group.name.uppercase(Locale.getDefault())
                itemList.add(
                    GroupHeaderItem(ListItemType.GroupName, groupName, group.groupId, group.name)
                )

                // Feed, contacts and calendar items only for non-prospective users
                if (!userData.isProspective) {
                    // The order of these adds sets the visible menu order: header, feed, contacts,
                    // calendar, other applications, self check-in, attendance manager, membership
                    // card.
                    addFeedItem(itemList, groupApplications, group)

                    val contactsTitle = DCApplication.instance.resources.getString(R.string.contact_listing_title)
                    itemList.add(MenuItem2(ListItemType.Contacts, contactsTitle, null, group.groupId, group.name))

                    addCalendarItem(itemList, groupApplications, group)
                }

                // Each result is null when the group has no application of that type. The add
                // methods below treat null as "add nothing".
                val checkInApplications = getApplicationsOfType(groupApplications, ApplicationType.SELF_CHECK_IN)
                val checkInAdminApplications = getApplicationsOfType(groupApplications, ApplicationType.SELF_CHECK_IN_ADMIN)

                // Feed, self check-in, self check-in admin and calendar applications are removed
                // here because they get their own dedicated entries instead of plain application
                // rows.
                val filteredApplications = filterApplications(groupApplications, group)

                // Sets groupName on the same RApplication objects held in groupApplications, so
                // the change is visible wherever those objects are shared.
                applyGroupName(filteredApplications, group)

                itemList.addAll(filteredApplications)

                // Only users whose overall status is Full get the check-in, attendance and
                // membership-card entries.
                if (userData.overallStatus == UserAccountData.ProspectiveStatus.Full) {
                    if (selfCheckInFeature?.isEnabled != true) {
                        addSelfCheckInItem(itemList, checkInApplications, group)
                    }
                    addCheckInAdminItem(itemList, checkInAdminApplications, checkInApplications, group)

                    addMembershipCardItem(itemList, group, extUserId)
                }

                val filteredList = filterMenuItems(itemList, group)

                groupMenuItems.add(filteredList)
            }

            // flatten keeps the group order and the order of entries within each group.
            items = groupMenuItems.flatten()

            // This uses list equality, so changed depends on how NavMenuItem implements equals.
            if (previousItems != null && previousItems != items) {
                changed = true
            }
            succeeded = true
        } catch (exception: Exception) {
            exception.printStackTrace()
            // items may still be null here, and postResult then sends null with false flags.
            succeeded = false
        }
    }

    override fun postResult() {
        val result: GroupsResult

        if (succeeded) {
            result = GroupsResult(
                receiver, taskName, ResultType.GetGroupApplications, items, succeeded, changed
            )
        } else {
            // On failure both the list and the changed flag are reported as empty and false,
            // whatever was computed before the exception.
            result = GroupsResult(
                receiver, taskName, ResultType.GetGroupApplications, null, false, false
            )
        }

        // When no listener is set, the result is built and then dropped.
        listener?.onTaskCompleted(result)
    }

    /**
     * An empty menu-name list is treated like no list at all. A prospective user with no names
     * keeps only entries named home or access website, case-insensitively. Otherwise a
     * non-prospective user never keeps an entry named home. Any remaining entry is kept when there
     * is no name list, when it is a group header, or when its lowercased name is in the list. For
     * example, with the names {"contacts"} a non-prospective user keeps the header and a
     * "Contacts" entry but loses "Calendar".
     */
    private fun filterMenuItems(list: List<NavMenuItem>, group: Group): List<NavMenuItem> {
        val userMenuItemsNames = userData.getMenuItemNamesForGroupIdLowercased(group.groupId)
        val menuItemNames = if (userMenuItemsNames?.isEmpty() == true) null else userMenuItemsNames
        val filteredList = mutableListOf<NavMenuItem>()
        for (item in list) {
            if (menuItemNames == null && userData.isProspective) {
                // prospective users without menu items only see the home and access website entries
                if (item.name.equals("home", true) || item.name.equals("access website", true)) {
                    filteredList.add(item)
                }
            } else if (userData.isProspective || !item.name.equals("home", true)) {
                // items are limited to the user's menu item names, if there are any
                if (menuItemNames == null || item.nmiType == ListItemType.GroupName ||
                    item.name?.lowercase(Locale.ROOT)?.let { it in menuItemNames } == true
                ) {
                    filteredList.add(item)
                }
            }
        }
        return filteredList
    }

    /**
     * Unlike filterMenuItems, an empty name list is not turned into null here. A prospective user
     * with an empty list therefore takes the type-based branch and keeps every application that is
     * not feed, check-in, check-in admin or calendar.
     */
    private fun filterApplications(applications: List<RApplication>, group: Group): List<RApplication> {
        val menuItemNames = userData.getMenuItemNamesForGroupIdLowercased(group.groupId)
        val filteredList = mutableListOf<RApplication>()
        for (item in applications) {
            if (menuItemNames == null && userData.isProspective) {
                // prospective users without menu items only see the home and access website entries
                if (item.name.equals("home", true) || item.name.equals("access website", true)) {
                    filteredList.add(item)
                }
            } else if (item.applicationType != ApplicationType.FEED &&
                item.applicationType != ApplicationType.SELF_CHECK_IN &&
                item.applicationType != ApplicationType.SELF_CHECK_IN_ADMIN &&
                item.applicationType != ApplicationType.CALENDAR) {
                filteredList.add(item)
            }
        }
        return filteredList
    }

    /**
     * The QR membership card is added unless the hide feature row exists and isEnabled is true.
     * extUserId is attached to the item.
     */
    private fun addMembershipCardItem(itemList: MutableList<NavMenuItem>, group: Group, extUserId: String) {
        val feature =
            AppDatabase.shared().featureModel().getHideMembershipCardFeature(group.groupId)
        if (feature == null || feature.isEnabled != true) {
            val qrTitle =
                DCApplication.instance.getString(R.string.membership_card_qr)
            val bigtinItem = MenuItem2(
                ListItemType.QRCode,
                qrTitle,
                null,
                group.groupId,
                group.name
            )
            bigtinItem.setExtUserId(extUserId)
            itemList.add(bigtinItem)
        }
    }

    private fun addCalendarItem(
        itemList: MutableList<NavMenuItem>,
        applications: List<RApplication>,
        group: Group
    ) {
        var calendarApplications = getApplicationsOfType(applications, ApplicationType.CALENDAR)
        // When the group has no calendar application, a placeholder with applicationId -1 and type
        // "calendar" is used, so the Calendar entry still carries a one-element application list.
        if (calendarApplications == null) {
            calendarApplications = ArrayList()
            val dummyApp = RApplication()
            dummyApp.applicationId = -1L
            dummyApp.groupId = group.groupId
            dummyApp.type = "calendar"

            calendarApplications.add(dummyApp)
        }

        val calendarTitle =
            DCApplication.instance.resources.getString(R.string.calendar_listing_title)
        itemList.add(MenuItem2(ListItemType.Calendar, calendarTitle, calendarApplications, group.groupId, group.name))
    }

    private fun addSelfCheckInItem(
        nmiItems: MutableList<NavMenuItem>,
        checkInAppsList: List<RApplication>?,
        group: Group
    ) {
        // Nothing is added when the group has no self check-in application.
        if (checkInAppsList != null) {
            val selfCheckInListItem = MenuItem2(
                ListItemType.Checkin,
                "Self Check-In",
                checkInAppsList,  // List of Self Check-In Applications
                group.groupId,
                group.name
            )
            nmiItems.add(selfCheckInListItem)
        }
    }

    private fun addCheckInAdminItem(
        nmiItems: MutableList<NavMenuItem>,
        checkInAdminsList: List<RApplication>?,
        checkInAppsList: List<RApplication>?,
        group: Group
    ) {
        // Needs at least one admin application. Only the first one's groupID is used to query
        // check-in items.
        if (checkInAdminsList?.isNotEmpty() == true) {
            val admin = checkInAdminsList[0]
            val itemModel =
                AppDatabase.getDatabase(DCApplication.instance).checkInItemModel()

            val checkintimes = itemModel.getCheckInAdminItems(admin.groupID)

            // only add the check in admin listing if there is something to display
            if (userData.menuItems != null) {
                val menuItemNamesAllLowercased =
                    userData.getMenuItemNamesForGroupIdLowercased(group.groupId)
                // if there wasn't a selfCheckIn that is provisioned to mark this bit in the menuItems
                // then we will not show the check in admin
                if (menuItemNamesAllLowercased!=null &&
                    !menuItemNamesAllLowercased.contains("selfcheckin admin") &&
                    !menuItemNamesAllLowercased.contains("selfcheckinadmin") &&
                    !menuItemNamesAllLowercased.contains("registration admin")
                ) {
                    return
                }
            }
            // Even after passing the gate, the entry appears only when at least one check-in admin
            // item exists. It receives both the check-in list and the admin list.
            if (checkintimes != null && checkintimes.size > 0) {
                val selfCheckInAdminItem = MenuItem2(
                    ListItemType.CheckinAdmin,
                    getString2(R.string.attendance_manager),
                    checkInAppsList,
                    checkInAdminsList,
                    group.groupId,
                    group.name
                )
                nmiItems.add(selfCheckInAdminItem)
            }
        }

    }

    private fun addFeedItem(nmiItemList: MutableList<NavMenuItem>, platformApplications: List<RApplication>, group: Group) {
        var feedApplications = getApplicationsOfType(platformApplications, ApplicationType.FEED)
        // Placeholder with type "activity" so the Feed entry always has an application list.
        // Unlike the calendar placeholder, it sets no applicationId.
        if (feedApplications == null) {
            feedApplications = ArrayList()
            val dummyApp = RApplication()
            dummyApp.groupId = group.groupId
            dummyApp.type = "activity"

            feedApplications.add(dummyApp)
        }

        // add the feed item
        val feedTitle = DCApplication.instance.resources.getString(R.string.feed_title)
        val feedListItem = MenuItem2(ListItemType.Feed, feedTitle, feedApplications, group.groupId, group.name)

        nmiItemList.add(feedListItem)
    }

    /**
     * Returns null rather than an empty list. The callers use null to mean "this type is absent".
     */
    private fun getApplicationsOfType(applications: List<RApplication>, type: ApplicationType): List<RApplication>? {
        val typeApplications = ArrayList<RApplication>()

        for (application in applications) {
            if (application.applicationType == type) {
                typeApplications.add(application)
            }
        }

        return if (typeApplications.size > 0) typeApplications else null
    }

    private fun loadGroupApplications(group: Group): List<RApplication> {
        // Asks only for the application types given to this loader, passing null as the third
        // argument.
        return AppLog.getGroupApplicationList(group.groupId, applicationTypes, null)
    }

    private fun applyGroupName(applications: List<RApplication>, group: Group) {
        for (application in applications) {
            application.groupName = group.name
        }
    }

}
