/*
 * Builds a home screen from HomePageViewModel with three parts: a header, a horizontally paged
 * strip of alert cards with a row of position dots, and a three-column grid of tiles. The views
 * are bound in onCreateView and the adapters are built in onStateLoaded. After that, refreshViews
 * redraws the header, the alerts and the tiles, and each later refresh shown here goes through it:
 * task completion, group change and the end of a view-model refresh. Alerts and tiles are Realm
 * lists whose change listeners push new data into the adapters, and each refresh detaches the
 * listeners it added before so they do not pile up. A tile tap opens a URL, opens a screen named
 * by the tile's view keyword, or shows a submenu in the same grid.
 */
package app.alerts

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2

import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.fragment.ContactsPagingFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.FavoritesListFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.GroupListingFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.ProfileFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.WebFragment
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertRM
import com.seltetor.cheetahdirectoryandroidlib.realmdata.BrowserType
import com.seltetor.cheetahdirectoryandroidlib.realmdata.TileDataRM
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.HomePageViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.google.firebase.analytics.FirebaseAnalytics

import tasks.TaskResult

import app.launcher.CustomTabsHelper

import io.realm.RealmList

import adapters.AlertAdapter
import adapters.DotAdapter

import app.base.fragment.CheetahFragment
import app.checkin.ActivityFeedFragment
import app.checkin.CalendarFragment
import app.checkin.QrCodeMembershipCardFragment
import app.checkin.SelfCheckInFragment
import app.checkin.SelfCheckinFragment
import app.ui.ListScreenView

import checkin.ui.GridAdapter

import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import groups.Recognizer

import state.FragmentState
import state.FragmentType

import apptypes.ApplicationType

/**
 * Acts as its own listener for tile, alert and dot clicks and as the action target handed to the
 * group picker, so the adapters and the picker call back into the methods below.
 */
class HomePageFragment : CheetahFragment<FragmentState>(), GridAdapter.ItemClickListener,
    AlertAdapter.OnAlertClickListener, DotAdapter.OnDotClickListener, Recognizer.ActionType {

    override fun getScreenName(): String {
        return "Home Page"
    }
    private val viewModel: HomePageViewModel by viewModels()
    /**
     * Ten minutes in milliseconds, 600000; onActivityResumed adds it to the last download time to
     * decide whether data is stale.
     */
    private val refreshIntervalMillis = TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES)
    private lateinit var alertsAdapter: AlertAdapter
    /**
     * Holds a lambda that detaches the listeners from the alert list set up by the previous
     * setupAlerts call; it is null until the first call.
     */
    private var removeAlertsListeners: (() -> Unit)? = null
    private lateinit var alertsDotsAdapter: DotAdapter
    private lateinit var buttonsAdapter: GridAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_page
    }

    override fun getFragmentType(): FragmentType = FragmentType.HomePage

    /**
     * Returns false so key presses are never consumed by this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subtitle is set to the home page string only when arguments were supplied;
        // updateHeader may replace it later.
        arguments?.let {
            subtitle = getString(R.string.home_page)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class inflates the layout, and the five views are looked up once here and kept
        // in lateinit fields that every later method reads.
        val rootView: View = super.onCreateView(inflater, container, savedInstanceState)
        viewPager = rootView.findViewById(R.id.static_alerts)
        viewPagerDots = rootView.findViewById(R.id.static_alerts_dots)
        topImage = rootView.findViewById(R.id.top_image)
        welcomeText = rootView.findViewById(R.id.welcome_text)
        rvButtonsGrid = rootView.findViewById(R.id.recyclerview)
        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears earlier items first so the two menus never appear together.
        menu.clear()
        val topLevelGroups = AppDatabase.shared().groupModel().getTopLevelGroups()
        // Two or more top-level groups add the group changer to the menu; with zero or one group
        // the plain menu is inflated.
        if (topLevelGroups.toList().size > 1) {
            inflater.inflate(R.menu.with_group_changer, menu)
        } else {
            inflater.inflate(R.menu.hp_menu, menu)
        }
    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        // item may be null, and a null id falls through to the base handling.
        return when (item?.itemId) {
            R.id.group_changer -> {
                showGroupPicker()
                true
            }

            else -> super.onMenuItemSelected(item)
        }
    }

    /**
     * Any finished task triggers a full redraw, which relies on onStateLoaded having already
     * created the adapters.
     */
    override fun onTaskCompleted(result: TaskResult?) {
        refreshViews()
    }

    override fun createStateWrapper(): FragmentState = FragmentState()

    override fun onStateLoaded(stateState: FragmentState?) {
        super.onStateLoaded(stateState)
        // The adapters must exist before refreshViews reads alertsAdapter and buttonsAdapter;
        // running refreshViews first would touch uninitialized lateinit properties.
        setupAlertsViewPager()
        setupButtonsGrid()
        refreshViews()
        // Each time a view-model refresh ends, progress markers set by onItemClick are cleared and
        // the screen is redrawn with the new data; while isRefreshing is true this observer does
        // nothing.
        viewModel.isRefreshing.observe(this) { isRefreshing ->
            if (!isRefreshing) {
                buttonsAdapter.clearProgress()
                refreshViews()
                buttonsAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onGroupChanged(groupId: Long) {
        // The chosen group drives the subtitle, alerts and tiles, so it is stored before the
        // redraw.
        viewModel.setChosenGroupId(groupId)
        refreshViews()
        (controller as? ListScreenView)?.hideEmptyState()
    }

    override fun onItemClick(tile: TileDataRM, position: Int) {
        // While data is refreshing the tap is not acted on; the tile shows progress instead, and
        // the observer in onStateLoaded clears it when refreshing stops. The tap is not replayed
        // afterwards.
        if (viewModel.isRefreshing.value == true) {
            buttonsAdapter.showProgress(position)
            return
        }
        buttonsAdapter.clearProgress()
        handleTileClick(tile)
    }

    override fun onAlertClick(alert: AlertRM) {
        // Alerts with a null or empty url are ignored; the url also serves as the tag of the shown
        // fragment.
        val url = alert.url ?: return
        if (url.isEmpty()) return
        val webFragment =
            WebFragment.newInstance(alert.title, url)
        controller?.showFragment(
            webFragment,
            url
        )
    }

    override fun onDotClick(position: Int) {
        // Animates the pager to the tapped dot; the page callback registered in
        // setupAlertsViewPager then moves the dot selection.
        viewPager.setCurrentItem(position, true)
    }

    override fun onActivityResumed() {
        val currentTime = Date().time
        // The refresh runs only when the last download plus ten minutes lies before now. A
        // download eleven minutes ago triggers it; one five minutes ago does not.
        if (helper.lastJsonsDownload + refreshIntervalMillis < currentTime) {
            viewModel.refreshGroupAndUserData()
        }
    }

    /**
     * Resolves a tile tap in this order: a negative id, then a url, then a view keyword for the
     * chosen group, then a submenu.
     */
    private fun handleTileClick(rm: TileDataRM) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        // A negative id clears the grid's items and stops here, with no analytics logged.
        if (rm.id < 0) {
            buttonsAdapter.items = null
            return
        }
        // A tile with a url is logged under two analytics events and opened in a custom tab or the
        // in-app web view.
        rm.url?.let { url ->

            //if has an url, take it
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, rm.title)
                putString(FirebaseAnalytics.Param.ITEM_NAME, rm.title)
                putString(FirebaseAnalytics.Param.CONTENT_TYPE, "url")
                putString(FirebaseAnalytics.Param.CONTENT, url.toString())
            })

            firebaseAnalytics.logEvent("open_view", Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, rm.title)
                putString(FirebaseAnalytics.Param.ITEM_NAME, rm.title)
                putString(FirebaseAnalytics.Param.CONTENT_TYPE, "view")
                putString(FirebaseAnalytics.Param.CONTENT, url.toString())
            })

            // A failure to launch the custom tab, for example when no activity can handle the URL,
            // opens the link in the web view instead.
            if (rm.browserType == BrowserType.EXTERNAL) {
                // Only EXTERNAL tiles try a custom tab; every other browser type goes straight to
                // the in-app web view.
                val tabBuilder = CustomTabsHelper.getCustomTabsBuilder().build()
                try {
                    tabBuilder.launchUrl(requireContext(), url)
                } catch (ignored: Exception) {
                    controller?.showFragment(WebFragment.newInstance(rm.title, url.toString()), url.toString())
                }
            } else {
                WebFragment.newInstance(rm.title, url.toString()).let { webFragment ->
                    controller?.showFragment(
                        webFragment, url.toString()
                    )
                }
            }
        } ?: viewModel.chosenGroupId?.let { chosenGroupId ->
            val group = AppDatabase.shared().groupModel().getGroup(chosenGroupId)
            // This block runs through chosenGroupId, so without a chosen group the tap does
            // nothing; group is used only to label the contacts screen.
            val view = rm.view
            if (view != null && view.isNotEmpty()) {

                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_ID, rm.title)
                    putString(FirebaseAnalytics.Param.ITEM_NAME, rm.title)
                    putString(FirebaseAnalytics.Param.CONTENT_TYPE, "view")
                    putString(FirebaseAnalytics.Param.CONTENT, view)
                })

                firebaseAnalytics.logEvent("open_view", Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_ID, rm.title)
                    putString(FirebaseAnalytics.Param.ITEM_NAME, rm.title)
                    putString(FirebaseAnalytics.Param.CONTENT_TYPE, "view")
                    putString(FirebaseAnalytics.Param.CONTENT, view.toString())
                })

                // Matching ignores case under a fixed locale, so "Profile" and "PROFILE" both open
                // the profile; a keyword not listed here does nothing.
                when (view.lowercase(Locale.US)) {
                    "profile", "user" -> {
                        val profileFragment =
                            ProfileFragment.newInstance(getString(R.string.contact_myprofile_title))
                        controller?.showFragment(
                            profileFragment, profileFragment.fragmentClassName()
                        )
                    }

                    "favorites" -> {
                        val activityTitle = getString(R.string.contact_listing_activity_fav)
                        // Uses the chosen group's name as the query label, falling back to the
                        // generic contacts title when no group object is found.
                        val queryName =
                            viewModel.getChosenGroup()?.name ?: getString(R.string.contact_listing_title)
                        val favoritesFragment = FavoritesListFragment.newInstanceForGroup(
                            activityTitle,
                            chosenGroupId,
                            queryName
                        )
                        controller?.showFragment(
                            favoritesFragment, favoritesFragment.fragmentClassName()
                        )
                    }

                    "calendar" -> {
                        val calendarFragment = CalendarFragment.newInstanceWithIds(
                            getString(R.string.calendar_listing_title), null, chosenGroupId
                        )
                        controller?.showFragment(
                            calendarFragment, calendarFragment.fragmentClassName()
                        )
                    }

                    "activity" -> {
                        val activityFeedFragment = ActivityFeedFragment.create(
                            getString(R.string.feed_title), null, chosenGroupId
                        )
                        controller?.showFragment(
                            activityFeedFragment, activityFeedFragment.fragmentClassName()
                        )
                    }

                    "groups" -> {
                        val groupListingFragment =
                            GroupListingFragment.newInstance(viewModel.getChosenGroup()?.name
                                ?: getString(R.string.contact_listing_title))
                        controller?.showFragment(
                            groupListingFragment, groupListingFragment.fragmentClassName()
                        )
                    }

                    "contacts" -> {
                        val contactsPagingFragment: ContactsPagingFragment =
                            ContactsPagingFragment.newInstanceForGroup(
                                chosenGroupId, viewModel.getChosenGroup()?.name, group?.name
                            )
                        controller?.showFragment(
                            contactsPagingFragment, contactsPagingFragment.fragmentClassName()
                        )
                    }

                    "checkin", "self-checkin" -> {
                        openSelfCheckin(chosenGroupId)
                    }

                    "admin_checkin", "checkin_admin" -> {
                        openAdminCheckin(chosenGroupId)
                    }

                    "home_intake" -> {
                        // A null result ends the method and an empty list does nothing; otherwise
                        // the first matching application is opened as the intake page.
                        val list = AppDatabase.shared().applicationModel()
                            .getApplicationsByGroupIdAndTypesAndNames(
                                chosenGroupId,
                                listOf(ApplicationType.SHTML.typeName),
                                listOf("Home")
                            ) ?: return
                        if (list.isNotEmpty()) {
                            val webFragment = WebFragment.newInstance("Intake", list[0])
                            controller?.showFragment(webFragment, webFragment.fragmentClassName())
                        }
                    }

                    "badge" -> {
                        // The membership card needs the user's external id in this group, looked
                        // up with the group id converted to text.
                        val userCardFragment = QrCodeMembershipCardFragment.create(
                            chosenGroupId, helper.getExtUserIdInGroup(chosenGroupId.toString())
                        )
                        controller?.showFragment(
                            userCardFragment, userCardFragment.fragmentClassName()
                        )
                    }

                    "access_website" -> {
                        // Show website
                        val list = AppDatabase.shared().applicationModel()
                            .getApplicationsByGroupIdAndTypesAndNames(
                                chosenGroupId,
                                listOf("shtml"),
                                listOf("Access Website", "Website", "Access", "website", "site")
                            ) ?: return
                        // A match on any of the listed names counts; with several hits the first
                        // one in the list is shown.
                        if (list.isNotEmpty()) {
                            val webFragment =
                                WebFragment.newInstance("Access Website", list[0])
                            controller?.showFragment(
                                webFragment, webFragment.fragmentClassName()
                            )
                        }
                    }
                }
            } else if (rm.submenuItems.size > 0) {
                // A tile with no view but with submenu entries replaces the grid contents with
                // those entries, keeping the user on this screen.
                buttonsAdapter.items = rm.submenuItems
            }
        }
    }

    private fun openSelfCheckin(groupId: Long) {
        val fragment = SelfCheckinFragment.newInstance(getString(R.string.checkin_title), groupId)
        controller?.showFragment(fragment, fragment.fragmentClassName())
    }

    private fun openAdminCheckin(groupId: Long) {
        val fragment =
            SelfCheckInFragment.newInstance(getString(R.string.checkin_in_admin_title), groupId)
        controller?.showFragment(fragment, fragment.fragmentClassName())
    }

    /**
     * These fields are bound in onCreateView and read by every setup and refresh method.
     */
    private lateinit var viewPager: ViewPager2
    private lateinit var viewPagerDots: RecyclerView
    private lateinit var topImage: SimpleDraweeView
    private lateinit var welcomeText: TextView
    private lateinit var rvButtonsGrid: RecyclerView

    private fun hideAlerts() {
        viewPager.visibility = View.GONE
        viewPagerDots.visibility = View.GONE
    }

    private fun setupAlerts() {
        // Takes the current slider alerts and detaches listeners from the list used last time. It
        // then shows the new list at once, before any change is delivered.
        val sliderAlerts = viewModel.getSliderAlerts()
        removeAlertsListeners?.invoke()
        // Captures this list so the next call can detach its listeners before a new list is
        // swapped in.
        removeAlertsListeners = { sliderAlerts.removeAllChangeListeners() }
        alertsAdapter.items = sliderAlerts
        updateAlertsVisibility()
        sliderAlerts.addChangeListener { fragmentData1, changeSet ->
            if (!fragmentData1.isLoaded) {
                return@addChangeListener
            }
            alertsAdapter.items = fragmentData1
            updateAlertsVisibility()
            // Builds one flag per alert with only the first set; for example, three alerts give
            // [true, false, false], so after each change the dots mark the first page.
            val markedItems = mutableListOf<Boolean>()
            for (i1 in fragmentData1.indices) {
                markedItems.add(i1 == 0)
            }
            alertsDotsAdapter.items = markedItems
        }
    }

    private fun setupAlertsViewPager() {
        // Both adapters report clicks back to this fragment through their listener fields.
        alertsAdapter = AlertAdapter(requireContext())
        alertsDotsAdapter = DotAdapter(requireContext())
        alertsAdapter.listener = this
        alertsDotsAdapter.listener = this
        viewPager.adapter = alertsAdapter
        // Keeps one page on each side laid out so the neighbouring alert can show at the edge.
        viewPager.offscreenPageLimit = 1
        viewPagerDots.adapter = alertsDotsAdapter
        val lm = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        viewPagerDots.layoutManager = lm
        val offsetPx = resources.getDimension(R.dimen.viewpager_next_item_visible)
        val marginOffset = resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
        // The shift per page is the visible part of the next item plus the current item's margin.
        val offsetBuilder = offsetPx + marginOffset
        // Each page is shifted in proportion to its distance from the current page; see
        // applyPageTransform.
        viewPager.setPageTransformer { v: View, position: Float ->
            applyPageTransform(
                offsetBuilder,
                v,
                position
            )
        }
        val itemDecoration: RecyclerView.ItemDecoration = SpacingItemDecoration(
            requireContext(),
            R.dimen.viewpager_current_item_horizontal_margin
        )
        viewPager.addItemDecoration(itemDecoration)
        // Keeps the dot row in step with swipes as well as with dot taps.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                alertsDotsAdapter.selectedPosition = position
            }
        })
    }

    private fun setupTileButtons() {
        // keep the grid in sync with changes to the tile list
        viewModel.tdList?.let { realm ->
            if (realm.isValid) {
                // Dropping every listener before adding one stops repeated refreshViews calls from
                // stacking listeners; a list that is no longer valid gets no listener.
                realm.removeAllChangeListeners()
                realm.addChangeListener { t -> onTileDataChanged(this, t) }
            }
        }

        // The adapter is attached here rather than in setupButtonsGrid, and it is reassigned on
        // every refresh.
        buttonsAdapter.setRealmItems(viewModel.tdList)
        buttonsAdapter.listener = this
        rvButtonsGrid.adapter = buttonsAdapter
    }

    private fun updateAlertsVisibility() {
        // The pager and the dots are hidden together when there are no alerts and shown together
        // otherwise.
        if (alertsAdapter.items.isEmpty()) {
            hideAlerts()
        } else {
            showAlertsPager()
        }
    }

    private fun showAlertsPager() {
        viewPager.visibility = View.VISIBLE
        viewPagerDots.visibility = View.VISIBLE
    }

    /**
     * Requires the lateinit views and adapters to be set; the header is drawn first, then the
     * alerts, then the tiles.
     */
    private fun refreshViews() {
        updateHeader()
        setupAlerts()
        setupTileButtons()
    }

    private fun updateHeader() {
        // A null subtitle from the view model keeps the current one instead of clearing it.
        subtitle = viewModel.getSubtitle() ?: subtitle
        setActionBarSubTitle(subtitle)
        welcomeText.text = viewModel.getWelcomeText()
        topImage.setImageURI(viewModel.imageURL)
    }

    private fun showGroupPicker() {
        // Hands this fragment to the picker as its listener and shows the picker with this
        // fragment's class name as its tag.
        val fragment = Recognizer.Builder.create()
        fragment.setListener(this)
        fragment.show(parentFragmentManager, fragmentClassName())
    }

    private fun setupButtonsGrid() {
        // Lays out three tiles per row. Both divider directions use the same drawable when the
        // resource resolves; otherwise the decorations keep their default drawable.
        rvButtonsGrid.layoutManager = GridLayoutManager(requireContext(), 3)
        val verticalDividerItemDecoration =
            DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
        val horizontalDividerItemDecoration =
            DividerItemDecoration(requireActivity(), DividerItemDecoration.HORIZONTAL)
        val lineDrawable = ResourcesCompat.getDrawable(resources, R.drawable.divider, null)
        if (lineDrawable != null) {
            verticalDividerItemDecoration.setDrawable(lineDrawable)
            horizontalDividerItemDecoration.setDrawable(lineDrawable)
        }
        rvButtonsGrid.addItemDecoration(verticalDividerItemDecoration)
        rvButtonsGrid.addItemDecoration(horizontalDividerItemDecoration)
        // The adapter is created with the view model's clicked-tile state, but it is not attached
        // to the RecyclerView until setupTileButtons runs.
        val buttonsAdapter = GridAdapter(viewModel.tilesClicked)
        this.buttonsAdapter = buttonsAdapter
    }

    companion object {
        @JvmStatic
        fun newInstance() = HomePageFragment()

        /**
         * Position is 0 for the current page, 1 for the next page and -1 for the previous one.
         * With an offset of 40 px, for example, the next page moves by -40 px and the previous one
         * by +40 px.
         */
        private fun applyPageTransform(offset: Float, v: View, position: Float) {
            v.translationX = -offset * position
        }

        /**
         * Takes the fragment as a parameter because it lives in the companion object. Snapshots
         * that are not loaded are ignored, and loaded ones replace the grid's items.
         */
        private fun onTileDataChanged(
            fragment: HomePageFragment,
            t: RealmList<TileDataRM>
        ) {
            if (!t.isLoaded) {
                return
            }
            fragment.buttonsAdapter.setRealmItems(t)
        }
    }
}
