/*
 * Hosts the app's navigation screen and swaps its main page through showFragment, keeping earlier
 * pages in mBackStack for the back key to pop. restoreState builds the layout, takes titles,
 * badges, the back stack and bottom-panel flags from retained data (or starts them fresh), reads
 * the launch intent's extras once, and attaches stateKeeper, which onDestroy detaches. Pages, the
 * fragment host, the bottom box and the navigation menu register through the add/remove methods.
 * Those references decide where task results, key events, menu items and saved state go. A
 * deep-link action can wait in _pendingAction until the navigation menu is ready, and
 * showEmptyState runs it.
 */
package com.seltetor.cheetahdirectoryandroidlib

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.slidingpanelayout.widget.SlidingPaneLayout

import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.DeepLinkNotification
import com.seltetor.cheetahdirectoryandroidlib.fragment.NavigationListFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.TaskListFragment
import com.seltetor.cheetahdirectoryandroidlib.reminders.ReminderScheduler.ReminderType
import com.seltetor.cheetahdirectoryandroidlib.view.CustomSlidingPaneLayout
import com.google.gson.Gson

import tasks.TaskResult
import app.launcher.AppUtils
import app.launcher.TileNavigator
import app.ui.ListScreenView
import app.checkin.ActivityFeedFragment
import app.checkin.CheckInMapFragment
import state.CalendarAdapter
import state.CountHandler
import dialogs.ErrorDialog
import dialogs.MessageDialog
import dialogs.SimpleDialog
import dialogs.TitledDialog
import app.alerts.HomePageFragment
import listeners.DialogResultCallbacks
import listeners.FragmentCallbacks
import listeners.FragmentHostCallbacks
import listeners.FragmentStateListener as ItemListener
import listeners.TaskCallbacks
import state.FragmentState
import state.DialogType
import model.FilterType
import app.homepage.BaseTask
import transactions.DialogTransactions
import utils.AppLog

/**
 * Base activity that manages the app's fragments and replaces them as needed.
 */
abstract class BaseNavActivity<AT : CountHandler, FT : FragmentState> : BasePermissionsAwareActivity<AT, FT>(),
    ListScreenView, Animator.AnimatorListener, DialogResultCallbacks {
    /**
     * Set by attachNavMenuFragment or addSelectionListener. It is the first receiver checked in
     * canHandle.
     */
    @JvmField
    var mNavMenu: FragmentHostCallbacks? = null
    /**
     * The page registered through addListener. It gets key, menu, permission and panel events, and
     * removeListener clears it only for the same instance.
     */
    @JvmField
    var mCurrentPage: FragmentCallbacks? = null
    /**
     * While non-null, requestRightMenu does nothing and the back key is offered to it first.
     */
    private var mBottomBox: ItemListener? = null
    /**
     * True from requestRightMenu until scrollToTop. It is retained so that restoreState can re-add
     * the bottom frame.
     */
    private var mBottomShown: Boolean = false

    var mNavTitle: String? = null
    var mNavSubtitle: String? = null

    /**
     * Badge values by key, created empty on a fresh start or taken from retained data.
     */
    private var mBadgeCounts: MutableMap<String, Int>? = null
    /**
     * When true, the back key pops mBackStack even with no current page, and the next
     * showInitialFragment shows home. addListener resets it.
     */
    private var mForceBack: Boolean = false
    /**
     * True only after a restoreState without retained data. showInitialFragment consumes it, and
     * handleReminderIntent clears it so home is not shown over the check-in map.
     */
    private var mFirstLaunch: Boolean = false
    /**
     * Pages for the back key to return to: deep-link and reminder handlers push onto it,
     * showFragment passes it to DialogTransactions, and onKeyDown pops it.
     */
    private var mBackStack: CalendarAdapter? = null
    private var mBottomFrame: View? = null
    /**
     * Created in addBottomFrame and reapplied by requestRightMenu, which undoes the zero height
     * set by onAnimationEnd.
     */
    private var mBottomFrameParams: RelativeLayout.LayoutParams? = null
    /**
     * Copied from retained data in restoreState.
     */
    var changingConfig: Boolean = false

    @JvmField
    var mDrawerLayout: CustomSlidingPaneLayout? = null

    @JvmField
    var mFragmentHost: TaskCallbacks? = null

    /**
     * Adds the frame only when the layout has none, so a restore does not add a second one.
     */
    private fun ensureBottomFrame() {
        if (findViewById<View>(R.id.bottom_frame) == null)
            addBottomFrame()
    }

    /**
     * Reuses the fragment under the tag if the fragment manager still holds it, otherwise adds a
     * new one with no container view. Returns whether it already existed.
     */
    private fun attachNavMenuFragment(): Boolean {
        val fm = supportFragmentManager
        var fragment = fm.findFragmentByTag("inner_applauncher")
        val existed = fragment != null
        if (fragment == null) {
            fragment = NavigationListFragment()
            // commit() only schedules the transaction, so the new fragment is attached after this
            // method returns.
            fm.beginTransaction().add(fragment, "inner_applauncher").commit()
        }
        // A fragment of the wrong type fails here with a message naming it.
        mNavMenu = try {
            fragment as FragmentHostCallbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("$fragment should implement INavMenu intefrace")
        }
        return existed
    }

    @SuppressLint("InflateParams")
    private fun addBottomFrame() {
        // Inflated without a parent, so its layout comes only from mBottomFrameParams below.
        mBottomFrame = layoutInflater.inflate(R.layout.bottom_frame, null, false)
        mBottomFrameParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        // Pinned to the bottom of the content frame. If that frame is absent, mBottomFrame is
        // still set but never added.
        findViewById<RelativeLayout>(R.id.actvity_content_frame)?.addView(mBottomFrame, mBottomFrameParams)
    }

    /**
     * Acts only on CheckIn reminders that carry both ids. A missing id reads as -1 and ends the
     * call. For example, applicationId 12 and registrationId 40 open the check-in map under the
     * tag "checkIn40".
     */
    fun handleReminderIntent(extrasBundle: Bundle, backStackCleared: Boolean) {
        val reminderIntValue = extrasBundle.getInt("reminder_type")
        val reminderType = ReminderType.fromValue(reminderIntValue)

        if (reminderType == ReminderType.CheckIn) {
            val applicationId = extrasBundle.getLong("applicationId", -1)
            val registrationId = extrasBundle.getLong("registrationId", -1)

            if (applicationId < 0)
                return

            if (registrationId < 0)
                return

            // Temporarily allow fragment replacement, then restore the previous state
            val wasActive = isActive
            isActive = true
            // Unless the caller has cleared the back stack, the activity feed goes under the map
            // so back returns to it.
            if (!backStackCleared) {
                mBackStack?.push(ActivityFeedFragment.create())
            }
            showFragment(CheckInMapFragment.newInstance(applicationId, registrationId), "checkIn" + registrationId)
            // On a fresh launch the check-in map is the first screen; showInitialFragment does not
            // show home over it.
            mFirstLaunch = false
            isActive = wasActive
        }
    }


    override fun triggerBack() {
        onBackPressedCompat()
    }

    override fun setSwipeEnabled(enable: Boolean) {
        enableSwipe(enable)
    }

    /**
     * Writes the current fields into the existing retained object rather than creating one. If
     * there is none, nothing is copied.
     */
    override fun captureState(): AT {
        val data = retainedState as AT?
        data?.run {
            navTitle = mNavTitle
            navSubtitle = mNavSubtitle
            forceBack = mForceBack
            bottomShown = mBottomShown
            backStack = mBackStack

            badgeCounts = mBadgeCounts
            // Records whether this teardown is a configuration change. It comes back as
            // changingConfig in restoreState.
            changingConfig = isChangingConfigurations
        }

        return data as AT
    }

    /**
     * Delivers the task result to the component it belongs to.
     *
     * @return true if handled (or if there is no result), false otherwise
     */
    override fun canHandle(result: TaskResult?): Boolean {
        // The first owner whose name matches the result's receiver gets it, checked in this order:
        // nav menu, current page, fragment host, then this activity. A null result counts as
        // handled.
        if (result != null) {
            if (mNavMenu?.name == result.receiver) {
                mNavMenu?.onTaskCompleted(result)
                return true
            }

            if (mCurrentPage?.name == result.receiver) {
                mCurrentPage?.onTaskCompleted(result)
                return true
            }

            if (mFragmentHost?.name == result.receiver) {
                mFragmentHost?.onTaskCompleted(result)
                return true
            }

            if (name == result.receiver) {
                handleTask(result)
                return true
            }

            return false
        }
        return true
    }

    /**
     * Does nothing while isActive is false. Otherwise the current page is told it is being
     * replaced before DialogTransactions shows the new fragment with the back stack and current
     * page.
     */
    fun showFragment(fragment: Fragment?, tag: String?, isSlide: Boolean) {
        if (isActive) {
            mCurrentPage?.onReplace()
            DialogTransactions.show(fragment, supportFragmentManager, tag, isSlide, true, mBackStack, mCurrentPage)
        }
    }

    /**
     * A deep-link action waiting for the navigation menu. showEmptyState runs it, and
     * hideEmptyState and the action itself clear it.
     */
    private var _pendingAction: (() -> Unit)? = null
    fun setPendingAction(action: (() -> Unit)?) {
        _pendingAction = action
    }

    override fun getAdapterHelper(): TaskCallbacks? {
        return mFragmentHost
    }


    /**
     * Sets up the toolbar
     */
    fun setupToolbar() {
        // The app title goes into the toolbar's own TextView, because the action bar's built-in
        // title and home icons are switched off below.
        val appTitle = DCApplication.getInstance2().appTitle
        val toolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        toolbar.setContentInsetsAbsolute(0, 0)
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        ab?.setDisplayHomeAsUpEnabled(false)
        ab?.setDisplayShowHomeEnabled(false)
        ab?.setDisplayShowTitleEnabled(false)

        val title = toolbar.findViewById<View>(R.id.ab_title) as TextView

        title.text = appTitle
        // A TextView scrolls a marquee-ellipsized title only while selected.
        title.isSelected = true

        progressBar = toolbar.findViewById(R.id.progress_bar)
    }


    /**
     * Shows a dialog with the given parameters as arguments.
     *
     * @param positiveButtonLabel    the label for the positive button
     * @param negativeButtonLabel    the label for the negative button
     * @param tag                    the tag for the dialog
     * @param message                the message of the dialog
     * @param title                  the title of the dialog
     * @param dialogLabel            the type of the dialog
     */
    override fun showButtonDialog(
        positiveButtonLabel: String?,
        negativeButtonLabel: String?,
        tag: String?,
        message: String?,
        title: String?,
        dialogLabel: DialogType?
    ) {
        val dialog: DialogFragment = SimpleDialog.newInstance(
            title, message, positiveButtonLabel, negativeButtonLabel, null,
            dialogLabel
        )

        dialog.show(supportFragmentManager, tag)
    }

    /**
     * Returns -1 when the map is missing or lacks the key. For example, after
     * setBadgeCount("news", 3), "news" gives 3 and "mail" gives -1.
     */
    override fun getBadgeCount(key: String?): Int {
        return if (mBadgeCounts?.containsKey(key) == true) {
            mBadgeCounts!![key]!!
        } else {
            -1
        }
    }

    /**
     * Loads the title of the application and its subtitle.
     */
    fun loadNavTitles() {
        // The returned pair holds the title first and the subtitle second.
        val titles = AppLog.loadTitles(this)

        this.mNavTitle = titles.first
        this.mNavSubtitle = titles.second
    }

    override fun addItemListener(listener: ItemListener?) {
        mBottomBox = listener
    }

    override fun setModel(host: TaskCallbacks?) {
        mFragmentHost = host
    }

    /**
     * Make sure that the subtitle is non-null
     *
     * @return the subtitle
     */
    override fun getNavSubtitle(): String {
        // Loads lazily, so the first call after a fresh start reads the titles and later calls
        // reuse them.
        if (mNavSubtitle == null)
            loadNavTitles()

        return mNavSubtitle ?: ""
    }

    /**
     * Requests the activity to show a bottom menu with the given items and filter
     *
     * @param ids    the ids of the tasks to be shown
     * @param filter the filter for those tasks
     */
    override fun requestRightMenu(ids: List<String?>?, filter: FilterType?, current: Int) {
        // Only one bottom list at a time: a registered bottom box or a list already shown ends the
        // call.
        if (mBottomBox != null || mBottomShown)
            return

        mBottomShown = true

        // If no frame exists, one is inflated. A frame already in the layout is adopted. Either
        // existing frame gets the stored params back, which restores its height after
        // onAnimationEnd set it to 0.
        if (mBottomFrame == null && findViewById<View>(R.id.bottom_frame) == null) {
            addBottomFrame()
        } else {
            if (mBottomFrame == null) {
                mBottomFrame = findViewById(R.id.bottom_frame)
            }
            mBottomFrame?.layoutParams = mBottomFrameParams
        }

        val fm = supportFragmentManager
        val t = fm.beginTransaction()
        // The ids are copied into an ArrayList, as the fragment factory expects.
        val fragment = TaskListFragment.newInstance(ArrayList(ids), filter, current)
        t.setCustomAnimations(
            R.animator.slide_from_bottom_enter,
            R.animator.slide_from_top_exit,
            R.animator.slide_from_top_exit,
            R.animator.slide_from_top_exit
        )
        // Put on the back stack under "bottom", so scrollToTop, popFragmentIfShown or the back key
        // can remove it.
        t.replace(R.id.bottom_frame, fragment, "bottom")
        t.addToBackStack("bottom")
        t.commit()
    }

    override fun setSlidingEnabled(shouldSlide: Boolean) {
        mDrawerLayout?.setShouldSlide(shouldSlide)
    }

    override fun openScreen(screenClass: Class<*>?, xml: String?) {
        stateKeeper.startScreen(screenClass, this, xml)
    }

    override fun showMessageDialog(message: String?) {
        val dialog = MessageDialog.newInstance(message)
        addDialog(dialog)
    }

    /**
     * Builds fresh bottom-aligned params on each call. onAnimationEnd uses it with 0 to collapse
     * the frame.
     */
    override fun setBottomFrameHeight(height: Int) {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            height
        )
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        mBottomFrame?.layoutParams = params
    }

    override fun showFragment(f: Fragment?, tag: String?) {
        this.showFragment(f, tag, false)
    }

    /**
     * Each registered component's packed state is stored under its own name. Absent components are
     * skipped.
     */
    override fun saveState() {
        super.saveState()

        mCurrentPage?.let { stateKeeper.saveState(it.packState(), it.name) }
        mFragmentHost?.let { stateKeeper.saveState(it.packState(), it.name) }
        mBottomBox?.let { stateKeeper.saveState(it.packState(), it.name) }
        mNavMenu?.let { stateKeeper.saveState(it.packState(), it.name) }
    }

    override fun startTask(task: BaseTask?) {
        task ?: return
        stateKeeper.execute(task)
    }

    /**
     * The host gets the new filter first. Then scrollToTop pops the top transaction (such as the
     * bottom list) and clears mBottomShown.
     */
    override fun updateItem(id: Int, filter: FilterType?) {
        mFragmentHost?.onFilterChanged(id, filter)
        scrollToTop()
    }

    override fun startTaskAsync(task: BaseTask?) {
        task ?: return
        stateKeeper.executeAsync(task)
    }

    /**
     * Pops the most recent fragment transaction at once rather than later, then marks the bottom
     * panel as hidden.
     */
    override fun scrollToTop() {
        supportFragmentManager.popBackStackImmediate()
        mBottomShown = false

    }

    /**
     * Opens the address from the string resource in a viewing app. If no app can handle it, a
     * toast is shown instead.
     */
    override fun onDialogNegativeResult(fragment: DialogFragment?, isClosedDialog: Boolean) {
        try {
            val goToMarket = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(resources.getString(R.string.registration_get_help_address))
            )

            if (activityOrNull != null) {
                startActivity(goToMarket)
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activityOrNull, R.string.no_activity, Toast.LENGTH_LONG).show()
        }
    }

    override fun requestReload() {
        reload()
    }

    /**
     * Identity check, so a page that detaches late does not clear a newer page.
     */
    override fun removeListener(page: FragmentCallbacks?) {
        if (mCurrentPage === page)
            mCurrentPage = null
    }

    /**
     * Make sure that the title isn't null
     *
     * @return the title
     */
    override fun getNavTitle(): String {
        if (mNavTitle == null)
            loadNavTitles()

        return mNavTitle ?: ""
    }

    /**
     * The new page replaces the old one, and the side panel can slide only if the page uses the
     * right menu.
     */
    override fun addListener(page: FragmentCallbacks?) {
        mCurrentPage = page
        mForceBack = false
        mDrawerLayout?.setShouldSlide(page?.usesRightMenu() ?: false)
    }

    override fun unbindModel(host: TaskCallbacks?) {
        if (mFragmentHost === host)
            mFragmentHost = null
    }

    override fun removeItemListener(listener: ItemListener?) {
        if (mBottomBox === listener)
            mBottomBox = null
    }

    override fun addSelectionListener(menu: FragmentHostCallbacks?) {
        mNavMenu = menu
    }

    /**
     * Sends a synthetic back key-down, so it follows the same path in onKeyDown as the hardware
     * key.
     */
    override fun pressBack() {
        onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    }

    /**
     * Shows a dialog with the given parameters as arguments.

     * @param description the message that will be displayed
     */
    override fun showErrorDialog(description: String?) {
        val dialog = ErrorDialog.newInstance(description)

        addDialog(dialog)
    }

    /**
     * Initializes the activity's content.
     *
     * @param data this is a passed on data object to be retrieved to restore the state (if it exists).
     * For example, the title is restored if this object exists, otherwise it's reloaded.
     */
    @SuppressLint("InflateParams")
    override fun restoreState(data: AT?) {
        // The theme is set before setContentView, since a theme applies only to views inflated
        // after it.
        super.restoreState(data)

        if (settings.useCustomTheme())
            setTheme(DCApplication.getInstance2().platformType)

        setContentView(R.layout.activity_navigation)

        mDrawerLayout = findViewById<View>(R.id.drawer_layout) as CustomSlidingPaneLayout

        // Cleared here and set again only in the fresh-start branch, so a restored activity never
        // re-shows home.
        mFirstLaunch = false

        if (data != null) {
            mBackStack = data.backStack
            mBottomShown = data.bottomShown
            mForceBack = data.forceBack
            isFirstInit = false
            mNavTitle = data.navTitle
            mNavSubtitle = data.navSubtitle

            mBadgeCounts = data.badgeCounts
            changingConfig = data.changingConfig
        } else {
            // Fresh start: empty badges, titles loaded now, and an empty back stack.
            mBadgeCounts = HashMap()
            loadNavTitles()
            mBackStack = CalendarAdapter()
            isFirstInit = true
            mFirstLaunch = true
        }

        refreshState(isFirstInit)

        // On a fresh start whose intent carries "sync-reload", the sync and reload flags are
        // cleared and sync is reset.
        if (isFirstInit) {
            val b1 = getExtras()
            if (b1 != null && b1.getBoolean("sync-reload")) {
                settings.setSyncFlag(this, false)
                settings.setReloadFlag(this, false)
                settings.resetSync()
            }
        }

        // Runs after mBackStack exists, because the view, reminder and deep-link handlers push
        // onto it.
        handleIntentExtras()

        // A bottom list that was showing before recreation needs its frame back in the new layout.
        if (mBottomShown)
            ensureBottomFrame()

        setupToolbar()

        mDrawerLayout?.setPanelSlideListener(SidePanelListener())

        // Attached last, after the layout, toolbar and panel listener are in place.
        stateKeeper.attach(this)
    }

    /**
     * Runs the deferred deep-link action if one is waiting. The action clears itself first, so it
     * runs at most once.
     */
    override fun showEmptyState() {
        _pendingAction?.invoke()
    }

    override fun hideEmptyState() {
        // Drops a deferred deep-link action, so it does not fire over the screen now shown.
        setPendingAction(null)
    }

    override fun refreshList() {
        mDrawerLayout?.run {
            if (isOpen)
                closePane()
            else
                openPane()
        }
    }

    /**
     * A null key is ignored. An existing key is overwritten.
     */
    override fun setBadgeCount(badgeKey: String?, badgeValue: Int) {
        badgeKey ?: return
        mBadgeCounts?.put(badgeKey, badgeValue)
    }

    override fun onPermissionResult(permission: String, isResult: Boolean) {
        super.onPermissionResult(permission, isResult)
        mCurrentPage?.onPermissionResult(permission, isResult)
    }

    override fun onAnimationCancel(animation: Animator) {}

    /**
     * Collapses the bottom frame to height 0 when an animation ends.
     */
    override fun onAnimationEnd(animation: Animator) {
        setBottomFrameHeight(0)
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}

    /**
     * Done on every creation. The tag lookup reuses a menu fragment that the fragment manager
     * restored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachNavMenuFragment()
    }

    override fun onDestroy() {
        stateKeeper.detach()
        super.onDestroy()
    }

    override fun onDialogPositiveResult(fragment: DialogFragment?, isClosed: Boolean) {

    }

    /**
     * Back key order: ignored while inactive, then an open slideable pane closes, then the bottom
     * box or the open pane and current page may consume it, and finally the back stack is popped
     * or the activity finishes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!isActive)
                return true

            mDrawerLayout?.run {
                if (isSlideable && isOpen) {
                    closePane()
                    return true
                }
            }

            val bottomBox: FragmentCallbacks? = mBottomBox
            if (bottomBox != null) {
                if (bottomBox.onKeyDown(keyCode, event)) {
                    Log.v("TEST", "mBottomBox return true")
                    return true
                }
            } else {
                if (mDrawerLayout?.isOpen == true) {
                    mDrawerLayout?.closePane()
                    Log.v("TEST", "toggle() return true")
                    return true
                }
                if (mCurrentPage?.onKeyDown(keyCode, event) == true)
                    return true
            }

            // A current page or a forced back means there is a page to go back from.
            if (mCurrentPage != null || mForceBack) {

                // With a page showing and nothing stacked, back closes the activity.
                if (mCurrentPage != null && mBackStack?.size() == 0) {
                    finish()
                    return true
                }

                mCurrentPage?.onReplace()

                // An empty pop gives null, so nothing is replaced, but the key still counts as
                // handled.
                val f = mBackStack?.pop()

                f?.let {
                    // The popped page is shown through DialogTransactions.replace without
                    // mBackStack, unlike showFragment.
                    DialogTransactions.replace(
                        it.getSelfFragment(),
                        supportFragmentManager,
                        null,
                        false,
                        false
                    )
                }

                return true
            } else {
                finish()
                return true
            }
        }

        // Any key other than back is offered to the current page before the default handling.
        if (mCurrentPage?.onKeyDown(keyCode, event) == true)
            return true

        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // While the pane is open, a back key-up returns false instead of reaching the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            mDrawerLayout?.run {
                if (isOpen)
                    return false
            }

        return super.onKeyUp(keyCode, event)
    }

    /**
     * After resume, stateKeeper delivers pending results addressed by name to the current page and
     * the menu.
     */
    override fun onPostResume() {
        super.onPostResume()
        mCurrentPage?.let { stateKeeper.deliverPending(it.name) }
        mNavMenu?.let { stateKeeper.deliverPending(it.name) }
    }

    override fun onRightMenuResult(requestCode: Int, ids: List<String?>?) {
        mCurrentPage?.onRightMenuResult(requestCode, ids)
    }

    /**
     * Called on every start, but showInitialFragment acts only when mFirstLaunch or mForceBack is
     * set.
     */
    override fun onStart() {
        super.onStart()
        showInitialFragment()
    }

    /**
     * Puts the fragment (a filter panel) into the side panel.
     */
    override fun replaceFragment(fragment: Fragment?) {
        // A null fragment is ignored. Otherwise the fragment goes into the drawer container on the
        // "rightMenu" back-stack entry.
        fragment ?: return

        val fm = supportFragmentManager
        val t = fm.beginTransaction()
        t.replace(R.id.drawer, fragment)
        t.addToBackStack("rightMenu")
        t.commit()
    }

    /**
     * The page's back or filter action: a page with a side panel (filters) opens or closes it;
     * any other page goes back, as the back key does.
     */
    override fun onBackPressedHandled() {
        if (mCurrentPage?.usesRightMenu() == true)
            toggleSidePanel()
        else
            pressBack()
    }

    /**
     * Page values by key, as strings.
     */
    private val savedValues = HashMap<String, String?>()

    /** Keeps a value (a list position) of a page under its key, for indexOfItem. */
    override fun saveValue(key: String?, value: String?) {
        key ?: return
        savedValues[key] = value
    }

    /**
     * Parses the saved value. For example, "7" gives 7, and a missing or non-numeric value gives
     * 0.
     */
    override fun indexOfItem(name: String?): Int = savedValues[name]?.toIntOrNull() ?: 0

    override fun showMessage(message: String?, duration: Int) {
        Toast.makeText(this, message, duration).show()
    }

    override fun getCurrentListener(): FragmentCallbacks? {
        return mCurrentPage
    }

    override fun popFragmentIfShown() {
        // popBackStack only queues the pop, and it is tried only while the activity is resumed.
        if (mResumed)
            supportFragmentManager.popBackStack()
    }

    override fun removeSelectionListener(menu: FragmentHostCallbacks?) {
        // Identity check, so only the registered menu can unregister itself.
        if (mNavMenu === menu)
            mNavMenu = null
    }

    override fun toggleSidePanel() {
        mDrawerLayout?.run {
            if (isOpen)
                closePane()
            else
                openPane()
        }
    }

    override fun handleOptionsItem(item: MenuItem): Boolean {
        val id = item.itemId

        // Handles the home button of the app bar
        if (id == android.R.id.home) {
            // The home button toggles the pane only when it can slide, but the event counts as
            // handled either way.
            if (mDrawerLayout?.isSlideable ?: false) {
                mDrawerLayout?.run {
                    if (isOpen)
                        closePane()
                    else
                        openPane()
                }
            }
            return true
        }

        // Any other item goes to the current page first, then to the base class.
        mCurrentPage?.run {
            if (this.onMenuItemSelected(item))
                return true
        }

        return super.handleOptionsItem(item)
    }

    /**
     * Shows a notification dialog for the user to read.
     *
     * @param title       the title of the message
     * @param description the message
     */
    override fun showTitledDialog(title: String?, description: String?) {
        val dialog = TitledDialog.newInstance(title, description)
        addDialog(dialog)
    }

    /**
     * Both flags are cleared first, so home is shown at most once per trigger. If the intent still
     * has "deep_link", that extra is removed and home is skipped, since handleDeepLink already
     * chose the screen.
     */
    fun showInitialFragment() {

        if (mFirstLaunch || mForceBack) {
            mFirstLaunch = false
            mForceBack = false

            if (intent.hasExtra("deep_link")) {
                intent.removeExtra("deep_link")
                return
            }

            showFragment(
                HomePageFragment.newInstance(),
                "0",
                true
            )
        }
    }

    /**
     * A cancel action cancels the notification with the given tag and id 3 and stops there.
     * Otherwise the "deep_link" JSON is parsed into a DeepLinkNotification and opened.
     */
    fun handleDeepLink(extrasBundle: Bundle, backStackCleared: Boolean) {
        if (extrasBundle.getBoolean("deep_link_cancel_action", false)) {
            val notificationTag = extrasBundle.getString("deep_link_notification_tag")
            NotificationManagerCompat.from(this).cancel(notificationTag, 3)
            return
        }

        val notificationJson = extrasBundle.getString("deep_link") ?: return

        // Home goes under the linked screen so back returns to it, unless the back stack was
        // cleared.
        if (!backStackCleared) {
            mBackStack?.push(HomePageFragment.newInstance())
        }

        val notification = Gson().fromJson(notificationJson, DeepLinkNotification::class.java)
        // A null parse result ends the call.
        notification ?: return

        // Clears the pending slot first, then lifts isActive so showFragment is not blocked, and
        // restores it at the end.
        val action: () -> Unit = {
            setPendingAction(null)
            // Taken when the action runs: a deferred run must not restore the state of the launch.
            val wasActive = isActive
            isActive = true
            val fragment = mNavMenu?.findFragment(notification.feature)

            if (fragment == null) {
                // When the menu has no fragment for the feature, the tile is opened by group id
                // instead.
                TileNavigator.openTile(notification.groupId.toLong(), notification.feature, this, notification.params)
            } else {
                // The notification params are added to the fragment's existing arguments under
                // "params", keeping its other arguments.
                val args = fragment.arguments ?: Bundle()
                args.putBundle("params", TileNavigator.toBundle(notification.params))
                fragment.arguments = args

                NotificationManagerCompat.from(this).cancel(notification.getTag(), 3)
                showFragment(fragment, notification.title)
            }
            isActive = wasActive
        }

        // Run now if the navigation menu is ready, otherwise defer until it is
        if (mNavMenu?.isReady == true)
            action.invoke()
        else
            _pendingAction = action
    }

    override fun isSidePanelOpen(): Boolean {
        // True only when the pane can slide and is open. With no layout it is false.
        return mDrawerLayout?.run { isSlideable && isOpen } ?: false
    }

    fun handleIntentExtras() {
        // Only the first key found is handled, in this order: "view", then "reminder_type", then
        // "deep_link".
        intent.extras?.run {
            if (containsKey("view")) {
                val page = getString("view")
                // A missing "gid" reads as 0.
                val gid = getLong("gid")

                if (page.equals("feed", true))
                    mBackStack?.push(ActivityFeedFragment.create())

                // The requested page and group are left in NavigationListFragment's static fields
                // for it to pick up.
                NavigationListFragment.pendingView = page
                NavigationListFragment.pendingGroupId = gid

                intent.removeExtra("view")
                // intent.extras returns a copy, so the key is removed from both the intent and
                // this copy.
                remove("view")
            } else if (containsKey("reminder_type")) {
                handleReminderIntent(this, false)
            } else if (containsKey("deep_link")) {
                handleDeepLink(this, false)
            }
        }
    }

    /**
     * Called by canHandle for results whose receiver matches this activity's name.
     */
    abstract fun handleTask(result: TaskResult)


    /**
     * On close, the current page is told only while the activity is active. On open, the keyboard
     * is hidden, the page is told, and the options menu is rebuilt.
     */
    inner class SidePanelListener : SlidingPaneLayout.SimplePanelSlideListener() {
        override fun onPanelClosed(panel: View) {
            super.onPanelClosed(panel)
            if (!isActive)
                return
            mCurrentPage?.onPanelClosed()
        }

        override fun onPanelOpened(panel: View) {
            super.onPanelOpened(panel)
            AppUtils.hideKeyboard(this@BaseNavActivity)
            mCurrentPage?.onPanelOpened()
            invalidateOptionsMenu()
        }

    }
}
