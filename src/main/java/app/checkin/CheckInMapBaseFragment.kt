/*
 * Base for a check-in screen that shows an event's check-in window, the user's check-in state and
 * how ready beacon and GPS are, and turns button, menu and dialog actions into calls to
 * onManualCodeSubmitted. Data comes in from the view model (check-in item and features) and from
 * beacon, Bluetooth and task callbacks. Most paths end in updateCheckInState, which picks the
 * button and sub texts from the current time, or in updateStatus, which picks the colored status
 * bar. restoreState must run first, since it loads the no-GPS flag, binds views and starts
 * observing. onResume then starts a timer loop that re-evaluates both every five seconds while
 * resumed.
 */
package app.checkin

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import android.widget.ViewSwitcher
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem.ServerCheckInType
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Feature
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CTU
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper
import com.seltetor.cheetahdirectoryandroidlib.utils.CheckAction
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.CheckInMapViewModel
import com.estimote.coresdk.recognition.packets.Beacon
import app.tasks.CheckInResult
import tasks.ResultType
import tasks.TaskResult
import app.launcher.BluetoothStateHelper
import app.launcher.CheckInUtils
import common.ColorResolver
import state.DialogType
import state.FragmentState
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

abstract class CheckInMapBaseFragment<T : FragmentState> : BaseBeaconFragment<T>(),
    View.OnClickListener {
    /**
     * Each color maps to a fixed child of snackbarSwitcher in showStatusMessage: Red is 0, Yellow
     * is 1, Green is 2.
     */
    enum class StatusColor {
        Green, Red, Yellow
    }

    /**
     * Read from the arguments bundle and used as the keys for both view model queries; stays 0
     * when the bundle or key is absent.
     */
    protected open var registrationId: Long = 0
    protected open var applicationId: Long = 0
    /**
     * Last item delivered by the view model; updateCheckInItem compares against it with equality
     * to decide whether the sub texts and status need rebuilding.
     */
    protected var checkInItem: CheckInItem? = null

    protected var topText: TextView? = null
    protected var subText1: TextView? = null
    protected var subText2: TextView? = null

    private var snackbarSwitcher: ViewFlipper? = null
    private var greenText: TextView? = null
    private var yellowText: TextView? = null
    private var redText: TextView? = null

    protected var checkInButton: Button? = null
    protected var checkInButtonGray: Button? = null

    private var checkButtonFrame: ViewSwitcher? = null

    /**
     * First beacon from the latest scan update, or null when the scan found none; a non-null value
     * makes updateStatus report a connection regardless of GPS.
     */
    protected var beacon: Beacon? = null
    /**
     * Default is null; handleTaskResult passes whatever a subclass supplies here to the account
     * selection screen.
     */
    protected open val token: String? = null

    /**
     * Set by loadNoGpsFeature and passed into isGPSRequired, so it must be loaded before the first
     * updateStatus call.
     */
    var noGpsEnabled = false
    /**
     * True only while this fragment has switched beacon monitoring on, so onStop switches it off
     * only if this instance turned it on.
     */
    private var beaconMonitoring = false

    val timeUtils = CTU()
    val viewModel: CheckInMapViewModel by createViewModelLazy(
        CheckInMapViewModel::class, { (this as ViewModelStoreOwner).viewModelStore }
    )

    /**
     * Cleared in onReplace; once false, Bluetooth state broadcasts are ignored for the rest of
     * this instance's life.
     */
    private var active = true

    /**
     * Parses the server time as UTC with isoDateFormat and re-formats it with displayDateFormat,
     * which has no time zone set and so uses the device default. Null input gives null; a string
     * that does not parse is returned unchanged, so the UI shows the raw value instead of failing.
     */
    protected fun formatTime(time: String?): String? {
        if (time == null) {
            return null
        }

        return try {
            val date = isoDateFormat.parse(time) ?: return time
            displayDateFormat.format(date)
        } catch (e: ParseException) {
            time
        }
    }

    abstract fun onManualCodeSubmitted(manualCode: String?)

    //----------------------------------------------------------------------------------------------
    // Check In
    //----------------------------------------------------------------------------------------------

    protected open fun showConfirmDialog() {
        // Dialogs are shown only through an active controller; otherwise the tap does nothing.
        if (controller == null || !controller!!.isActive) {
            return
        }

        // Both branches use DialogType.CHECKIN_SURE, so confirming either one reaches
        // onPositiveButtonClicked and submits with a null code; only the title and question
        // differ.
        if (checkInItem != null && checkInItem!!.is_checked_in() == true) {
            controller?.showDetails(
                getString(R.string.checkout_title),
                getString(R.string.checkout_are_you_sure),
                getString(R.string.dialog_get_ok_btn),
                null,
                getString(R.string.dialog_get_cancel_btn),
                DialogType.CHECKIN_SURE
            )
        } else {
            controller?.showDetails(
                getString(R.string.checkin_title),
                getString(R.string.checkin_are_you_sure),
                getString(R.string.dialog_get_ok_btn),
                null,
                getString(R.string.dialog_get_cancel_btn),
                DialogType.CHECKIN_SURE
            )
        }
    }

    /**
     * Entry point for each view model emission. A null item means data is not ready yet and shows
     * the loading state. The window texts, monitoring and status are rebuilt only when the item
     * changed, but the button state is recomputed on every call, since it depends on the current
     * time as well as the item.
     */
    open fun updateCheckInItem(item: CheckInItem?) {
        if (lifecycleActivity == null) {
            return
        }
        if (controller == null) {
            return
        }

        if (item == null) {
            controller!!.showLoading()
            return
        }

        topText?.text = item.name

        // Sets the window-open and window-close texts first; updateCheckInState below may
        // overwrite them depending on the current time.
        if (checkInItem == null || checkInItem != item) {
            checkInItem = item

            updateBeaconMonitoring()

            // set sub text fields
            subText1?.text = getString(R.string.checkin_opens_at, formatTime(item.check_in_time_utc))
            subText2?.text = getString(R.string.checkin_closes_at, formatTime(item.check_in_end_time_utc))

            updateStatus()
        }

        updateCheckInState(item)
    }

    /**
     * Chooses the button and sub texts from the current time against three UTC times. Before
     * check-in opens: gray button enabled. Before check-in closes: normal button enabled. After
     * that, with no check-out end or before it, and also after it: the normal button is enabled
     * only for a user already checked in, otherwise it stays disabled with a closed message. A
     * user who has already checked out loses both buttons.
     */
    protected open fun updateCheckInState(item: CheckInItem?) {
        if (item == null) {
            return
        }

        val now = Date()
        val checkInStart = item.getCheckInTimeUTC(timeUtils.yyyy_MM_dd__HHmmss__UTC)
        val checkInEnd = item.getCheckInEndTimeUTC(timeUtils.yyyy_MM_dd__HHmmss__UTC)
        val checkOutEnd = item.getCheckOutTimeUTC(timeUtils.yyyy_MM_dd__HHmmss__UTC)

        if (!item.is_checked_out()) {
            // A null start time skips the waiting state, and a null end time skips the open-window
            // state, so the item falls through to the closed-window branches.
            if (checkInStart != null && now.before(checkInStart)) {
                setCheckInGrayButtonEnabled(true)
            } else if (checkInEnd != null && now.before(checkInEnd)) {
                setCheckInButtonEnabled(true)

                // set sub text fields
                if (item.is_checked_in()) {
                    if (item.type == ServerCheckInType.IN_ONLY) {
                        subText1?.text = getString(R.string.checkin_attendance_recorded)
                    } else {
                        subText1?.text = getString(R.string.checkin_checkout_at_the_end)
                    }
                    subText2?.text = null
                }
            } else if (checkOutEnd == null || now.before(checkOutEnd)) {
                // set sub text fields
                if (item.is_checked_in()) {
                    setCheckInButtonEnabled(true)
                    if (item.type == ServerCheckInType.IN_ONLY) {
                        subText1?.text = getString(R.string.checkin_attendance_recorded)
                    } else {
                        subText1?.text = getString(R.string.checkin_checkout_at_the_end)
                    }
                } else {
                    setCheckInButtonEnabled(false)
                    subText1?.text = getString(
                        R.string.checkin_closed_at,
                        formatTime(item.check_in_end_time_utc)
                    )
                }
                subText2?.text = null
            } else if (checkOutEnd.before(now)) {
                // set sub text fields
                if (item.is_checked_in()) {
                    setCheckInButtonEnabled(true)
                    if (item.type == ServerCheckInType.IN_ONLY) {
                        subText1?.text = getString(R.string.checkin_attendance_recorded)
                    } else {
                        subText1?.text = getString(R.string.checkin_checkout_at_the_end)
                    }
                } else {
                    setCheckInButtonEnabled(false)
                    subText1?.text = getString(
                        R.string.checkin_closed_at,
                        formatTime(item.check_in_end_time_utc)
                    )
                }
                subText2?.text = null
            }

            // Labels follow the current state: a user who is checked in sees the check-out label,
            // and anyone else sees the check-in label.
            if (item.type != ServerCheckInType.IN_ONLY) {
                checkInButton?.setText(if (item.is_checked_in()) R.string.check_out_button else R.string.check_in_button)
                checkInButtonGray?.setText(if (item.is_checked_in()) R.string.check_out_button else R.string.check_in_button)
            } else {
                // IN_ONLY, we must hide the check in button if the user has checked in before
                if (item.is_checked_in()) {
                    subText1?.text = getString(R.string.checkin_you_already_checked_in)
                    subText2?.text = null
                    checkInButton?.visibility = View.GONE
                    checkInButtonGray?.visibility = View.GONE
                } else {
                    checkInButton?.setText(R.string.check_in_button)
                    checkInButtonGray?.setText(R.string.check_in_button)
                }
            }
        } else {
            // user has already checked out
            checkInButton?.visibility = View.GONE
            checkInButtonGray?.visibility = View.GONE
            subText1?.text = getString(R.string.checkin_you_already_checked_out)
            subText2?.text = null
        }
    }

    protected open fun observeViewModel() {
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again on the next restoreState.
        viewModel.getCheckInItem(registrationId, applicationId)
            ?.observe(viewLifecycleOwner, Observer { checkInItem: CheckInItem? ->
                this.updateCheckInItem(checkInItem)
            })
        viewModel.getFeaturesByFeatureName(registrationId, applicationId)
            .apply {
                // Drops observers registered with the fragment itself as owner before attaching
                // one bound to the view lifecycle.
                removeObservers(this@CheckInMapBaseFragment)
            }.observe(viewLifecycleOwner, Observer { features: Map<String, Feature>? ->
                onFeaturesLoaded(features)
            })
    }

    /**
     * Scanning always starts. A custom region is used only when all three selfCheckIn features are
     * present, for example UUID, major and minor all set; if any one is missing, the default
     * region is used.
     */
    fun onFeaturesLoaded(featureHashMap: Map<String, Feature>?) {
        if (featureHashMap != null &&
            featureHashMap["selfCheckInUUID"] != null &&
            featureHashMap["selfCheckInMajor"] != null &&
            featureHashMap["selfCheckInMinor"] != null
        ) {
            val uuidFeature = featureHashMap["selfCheckInUUID"] ?: return
            val majorFeature = featureHashMap["selfCheckInMajor"] ?: return
            val minorFeature = featureHashMap["selfCheckInMinor"] ?: return

            initRegion(
                uuidFeature.value,
                majorFeature.integerValue,
                minorFeature.integerValue
            )
            startScanning()
        } else {
            initDefaultRegion()
            startScanning()
        }
    }

    /**
     * Reads the database on the calling thread, keyed by the application id as a string; a missing
     * feature or a disabled one leaves GPS checks active.
     */
    protected fun loadNoGpsFeature() {
        val feature = AppDatabase.shared().featureModel()
            .getNoGPSFeatureByApplicationId("" + applicationId)
        noGpsEnabled = feature != null && feature.isEnabled
    }

    /**
     * Requires the view to exist, so it can only run after the view is created; both buttons share
     * this fragment as their click listener.
     */
    protected open fun bindViews() {
        topText = requireView().findViewById(R.id.top_text)
        subText1 = requireView().findViewById(R.id.sub_text1)
        subText2 = requireView().findViewById(R.id.sub_text2)

        checkInButton = requireView().findViewById(R.id.check_in_button)
        checkInButton?.setOnClickListener(this)
        checkInButtonGray = requireView().findViewById(R.id.check_in_button_gray)
        checkInButtonGray?.setOnClickListener(this)

        checkButtonFrame = requireView().findViewById(R.id.check_button_frame)

        redText = requireView().findViewById(R.id.red_text)
        greenText = requireView().findViewById(R.id.green_text)
        yellowText = requireView().findViewById(R.id.yellow_text)
        snackbarSwitcher = requireView().findViewById(R.id.snackbar_switcher)
    }

    override fun getSubtitle(): String {
        return getString(R.string.checkin_title)
    }

    override fun getName(): String {
        return "CheckInMapFragment"
    }

    /**
     * Child 0 of checkButtonFrame must be the normal button and child 1 the gray one; each setter
     * shows its own button and, if disabled, dims the text to a partly transparent white.
     */
    protected open fun setCheckInButtonEnabled(enabled: Boolean) {
        checkButtonFrame?.displayedChild = 0
        checkInButton?.isEnabled = enabled
        if (enabled) {
            checkInButton?.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            checkInButton?.setTextColor(Color.parseColor("#AAFFFFFF"))
        }
    }

    protected open fun setCheckInGrayButtonEnabled(enabled: Boolean) {
        checkButtonFrame?.displayedChild = 1
        checkInButtonGray?.isEnabled = enabled
        if (enabled) {
            checkInButtonGray?.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            checkInButtonGray?.setTextColor(Color.parseColor("#AAFFFFFF"))
        }
    }

    //----------------------------------------------------------------------------------------------
    // Lifecycle
    //----------------------------------------------------------------------------------------------

    override fun restoreState(state: T?) {
        // Order matters: the no-GPS flag and views must be ready before observers start, because
        // the first emission writes to the views and computes the status.
        super.restoreState(state)

        loadNoGpsFeature()
        bindViews()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()

        // Each resume posts a fresh refresh loop and a one-off beacon timeout; both stop
        // themselves once the fragment is no longer resumed.
        startPeriodicRefresh()
        updateBeaconMonitoring()
    }

    override fun onStop() {
        super.onStop()

        // Monitoring is switched off in onStop and switched back on from onResume through
        // updateBeaconMonitoring.
        stopBeaconMonitoring()
    }

    //----------------------------------------------------------------------------------------------
    // Refresh
    //----------------------------------------------------------------------------------------------

    protected open fun startPeriodicRefresh() {
        val mainHandler = mainHandler

        // First refresh after 3 seconds, then every 5 seconds through CheckInRefreshTask; the
        // beacon check runs once after 10 seconds.
        mainHandler.postDelayed(CheckInRefreshTask(), 3000)
        mainHandler.postDelayed(BeaconTimeoutTask(), 10000)
    }

    protected inner class CheckInRefreshTask : Runnable {
        override fun run() {
            // The loop keeps itself alive only while resumed; the first run that finds another
            // state does not repost, which ends the loop.
            if (this@CheckInMapBaseFragment.lifecycle.currentState == Lifecycle.State.RESUMED) {
                updateStatus()
                updateCheckInState(checkInItem)

                handler.postDelayed(this, 5000)
            }
        }
    }

    protected inner class BeaconTimeoutTask : Runnable {
        override fun run() {
            // If no beacon has been reported 10 seconds after resume, scanning is started again; a
            // beacon already found skips the restart.
            if (this@CheckInMapBaseFragment.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (beacon == null) {
                    startScanning()
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // beacon
    //----------------------------------------------------------------------------------------------

    protected fun updateBeaconMonitoring() {
        if (checkInItem == null) {
            return
        }

        val requireBeacon =
            checkInItem!!.isRequire_check_out_beacon || checkInItem!!.isRequire_check_in_beacon
        if (!requireBeacon) {
            return
        }

        BluetoothStateHelper.setMonitoring(true)
        beaconMonitoring = true
    }

    /**
     * Picks one message by priority: a detected beacon gives green; a required but missing beacon
     * gives red, worded by Bluetooth state; required GPS is graded by accuracy; anything else is
     * green OK. The views must be bound, or nothing is shown.
     */
    fun updateStatus() {
        if (checkInItem == null) {
            return
        }

        if (snackbarSwitcher == null) {
            return
        }

        val statusMessage: String
        val color: StatusColor = StatusColor.Green

        var color1 = color

        val checkInType = CheckAction.fromCheckInItem(checkInItem!!)

        if (beacon != null) {
            statusMessage = getString(R.string.checkin_beacon_connected)
        } else if (checkInItem!!.isBeaconRequired(checkInType)) {
            if (BluetoothStateHelper.isBluetoothEnabled()) {
                statusMessage = getString(R.string.checkin_beacon_searching)
            } else {
                statusMessage = getString(R.string.checkin_beacon_required_bluetooth_off)
            }
            color1 = StatusColor.Red
        } else if (checkInItem!!.isGPSRequired(
                checkInType,
                beacon != null,
                noGpsEnabled
            )
        ) { // Check for GPS connection, Check GPS Accuracy
            // Accuracy thresholds in metres: for example 200 gives red, 100 gives yellow and 30
            // gives green; exactly 48 or 163 falls into the better band, since the tests are
            // strictly greater than.
            if (location == null) {
                statusMessage = getString(R.string.checkin_no_gps_location)
                color1 = StatusColor.Red
            } else if (location!!.accuracy > 163f) {
                statusMessage = getString(R.string.checkin_poor_gps)
                color1 = StatusColor.Red
            } else if (location!!.accuracy > 48f) {
                statusMessage = getString(R.string.checkin_average_gps)
                color1 = StatusColor.Yellow
            } else {
                statusMessage = getString(R.string.checkin_strong_gps)
            }
        } else {
            statusMessage = getString(R.string.label_ok)
        }

        showStatusMessage(color1, statusMessage)
    }

    /**
     * A null color makes the bar visible but leaves its displayed child and texts unchanged.
     */
    protected open fun showStatusMessage(color: StatusColor?, statusMessage: String?) {
        if (snackbarSwitcher == null) {
            return
        }

        snackbarSwitcher?.visibility = View.VISIBLE
        when (color) {
            StatusColor.Green -> {
                snackbarSwitcher?.displayedChild = 2
                greenText?.text = statusMessage
            }

            StatusColor.Yellow -> {
                snackbarSwitcher?.displayedChild = 1
                yellowText?.text = statusMessage
            }

            StatusColor.Red -> {
                snackbarSwitcher?.displayedChild = 0
                redText?.text = statusMessage
            }

            else -> {}
        }
    }

    private fun stopBeaconMonitoring() {
        if (beaconMonitoring) {
            BluetoothStateHelper.setMonitoring(false)
            beaconMonitoring = false
        }
    }

    //----------------------------------------------------------------------------------------------
    // Beacon Events
    //----------------------------------------------------------------------------------------------

    override fun onBeaconsUpdated(beacons: List<Beacon>?) {
        // Only the first beacon in the list is kept; the field is updated even before the
        // lifecycle check, so later status checks see it.
        beacon = if (beacons != null && !beacons.isEmpty()) {
            beacons[0]
        } else {
            null
        }

        // The UI refresh is skipped before the fragment reaches CREATED, but the stored beacon
        // still changes.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            return
        }

        updateStatus()
    }

    override fun onBluetoothStateChanged(intent: Intent) {
        if (lifecycleActivity == null) {
            return
        }
        if (controller == null) {
            return
        }
        if (!active) {
            return
        }

        // Codes 10 and 13 may call the estimote helper once and then refresh the status; 11 is
        // ignored; 12 only refreshes the status. Any other code may call the helper but does not
        // refresh.
        when (BluetoothStateHelper.getBluetoothState(intent)) {
            10, 13 -> {
                if (checkInItem != null) {
                    val type = CheckAction.fromCheckInItem(checkInItem!!)
                    if (checkInItem!!.isBeaconRequired(type)) {
                        // The flag lives in the view model, so the helper is called at most once
                        // per view model even across screen recreation.
                        if (!viewModel.askedSystemForBluetooth) {
                            com.estimote.coresdk.common.requirements.a_2.b(lifecycleActivity)

                            viewModel.askedSystemForBluetooth = true
                        }
                    }
                }

                updateStatus()
            }

            11 -> {}
            12 -> {
                updateStatus()
            }

            else -> if (checkInItem != null) {
                val type = CheckAction.fromCheckInItem(checkInItem!!)
                if (checkInItem!!.isBeaconRequired(type)) {
                    if (!viewModel.askedSystemForBluetooth) {
                        com.estimote.coresdk.common.requirements.a_2.b(lifecycleActivity)

                        viewModel.askedSystemForBluetooth = true
                    }
                }
            }
        }
    }

    override fun onReplace() {
        super.onReplace()

        active = false
    }

    //----------------------------------------------------------------------------------------------
    // Click listener
    //----------------------------------------------------------------------------------------------

    override fun onClick(v: View) {
        // Recomputes the button state before acting, so the confirm dialog matches the current
        // time rather than the last refresh tick.
        updateCheckInState(checkInItem)

        when (v.id) {
            R.id.check_in_button, R.id.check_in_button_gray -> {
                showConfirmDialog()
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Manual Code
    //----------------------------------------------------------------------------------------------

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        // When the check-in code item is absent, the menu is cleared first so only this screen's
        // menu is inflated.
        val item = menu.findItem(R.id.checkin_code)
        if (item == null) {
            menu.clear()
        }
        inflater.inflate(R.menu.checkin_code_menu, menu)

        val typedValue = intArrayOf(R.attr.title_img_color)
        val a =
            requireActivity().theme.obtainStyledAttributes(typedValue)
        // The theme attribute gives a color resource id, or -1 if the theme does not define it;
        // that value is passed to ColorResolver as it stands.
        val color = a.getResourceId(0, -1)
        a.recycle()

        val size = menu.size()
        if (size <= 0) {
            return
        }

        for (i in 0 until size) {
            val menuItem = menu.getItem(i)

            val icon = menuItem.icon
            if (icon != null) {
                // SRC_ATOP keeps each icon's shape and replaces its color with the theme color.
                icon.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    ColorResolver.resolve(this, color), BlendModeCompat.SRC_ATOP
                )
            }
        }
    }

    /**
     * Returns false for empty input after a short toast; any other text is passed to
     * onManualCodeSubmitted as the manual code and returns true.
     */
    override fun onDialogOkClick(
        dialog: DialogFragment,
        input: String
    ): Boolean {
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(lifecycleActivity, R.string.manual_code_empty, Toast.LENGTH_SHORT)
                .show()
            return false
        }

        onManualCodeSubmitted(input)

        return true
    }

    /**
     * The state is refreshed before the dialog so the choice of message uses the current time; the
     * item is reported handled even when no check-in item is loaded yet.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.checkin_code -> {
                if (controller == null || !controller!!.isActive) {
                    return false
                }

                updateCheckInState(checkInItem)
                showCheckInStatusDialog()

                true
            }

            else -> false
        }
    }

    /**
     * Three outcomes: already checked out shows an info dialog; while check-in is still open,
     * controller.saveValue is called with the manual title and message; after it closes, a closed
     * message is shown.
     */
    private fun showCheckInStatusDialog() {
        if (checkInItem == null)
            return

        if (checkInItem!!.is_checked_out()) {
            controller?.showDetails(
                getString(R.string.checkin_manual_title),
                getString(R.string.checkin_you_already_checked_out),
                null,
                null,
                getString(R.string.dialog_get_ok_btn),
                DialogType.CHECKIN_ALREADY_CHECKED_OUT
            )
            return
        }

        val now = Date()
        val checkInEnd = checkInItem!!.getCheckInEndTimeUTC(timeUtils.yyyy_MM_dd__HHmmss__UTC)
        if (checkInEnd != null && now.before(checkInEnd)) {
            controller?.saveValue(
                getString(R.string.checkin_manual_title),
                getString(R.string.checkin_msg)
            )
            return
        }

        // The only button label goes in the same slot that showConfirmDialog uses for cancel, and
        // the title slot used for OK is null.
        controller?.showDetails(
            getString(R.string.checkin_manual_title),
            getString(
                R.string.checkin_has_closed_at,
                formatTime(checkInItem!!.check_in_end_time_utc)
            ),
            null,
            null,
            getString(R.string.dialog_get_ok_btn),
            DialogType.CHECKIN_SURE
        )
    }

    override fun onNegativeButtonClicked(inf: DialogInterface, dtype: DialogType) {
        when (dtype) {
            DialogType.CHECKIN_SURE -> {
                inf.dismiss()
            }

            else -> {}
        }
    }

    /**
     * Only CHECKIN_SURE submits, with a null code; other dialog types do nothing here.
     */
    override fun onPositiveButtonClicked(inf: DialogInterface, dtype: DialogType) {
        when (dtype) {
            DialogType.CHECKIN_SURE -> {
                inf.dismiss()
                onManualCodeSubmitted(null)
            }

            else -> {}
        }
    }

    //----------------------------------------------------------------------------------------------
    // Task Result
    //----------------------------------------------------------------------------------------------

    open fun handleTaskResult(result: CheckInResult) {
        if (controller == null) {
            return
        }

        if (result.isSuccess) {
            updateCheckInState(checkInItem)
            // Only a successful check-out requests a sync, passing the session contact id when
            // present and the controller token.
            if (result.action == CheckAction.CheckOut) {
                val bundle = Bundle()
                controller!!.sessionContactId?.let { bundle.putLong("myContactId", it) }
                bundle.putString("token", controller!!.token)
                SyncHelper.requestCheckInSync(
                    lifecycleActivity,
                    bundle
                )
            }
            CheckInUtils.notifySuccess(controller!!, result.action, result.checkInType)
        } else if (result.relatedAccounts != null) {
            val item = checkInItem ?: return

            if (!controller!!.isActive) return

            // Throws if related accounts arrive without a parser, since the parser's check-in and
            // check-out flags are needed below.
            val accountParser = result.relatedAccountsParser!!
            val accounts = result.relatedAccounts
            val code = result.code
            val applicationId = item.applicationId
            val registrationId = item.registrationId
            val beacon = result.beacon
            val token = this.token
            val isCheckedIn = item.is_checked_in()

            controller!!.showFragment(
                SelectCheckInAccountsFragment.newInstance(
                    accounts,
                    code,
                    applicationId,
                    registrationId,
                    beacon,
                    token,
                    if (isCheckedIn) CheckAction.CheckOut else CheckAction.CheckIn,
                    accountParser.isCheckedIn,
                    accountParser.isCheckedOut,
                    false
                ), ""
            )
        } else {
            CheckInUtils.notifyFailure(
                controller!!,
                result.action,
                result.message,
                result.errorCode
            )
        }
    }

    override fun onTaskCompleted(result: TaskResult) {
        // The progress dialog is dismissed for every task result, including types this fragment
        // does not handle.
        dismissPDialog()
        when (result.type) {
            ResultType.CheckUserInOut -> {
                handleTaskResult(result as CheckInResult)
            }

            else -> {}
        }
    }

    //----------------------------------------------------------------------------------------------
    // Arguments
    //----------------------------------------------------------------------------------------------

    override fun readArguments(bundle: Bundle?) {
        // A null bundle leaves both ids at their defaults; a bundle without a key yields 0 for
        // that key.
        super.readArguments(bundle)

        if (bundle != null) {
            registrationId = bundle.getLong("registrationId")
            applicationId = bundle.getLong("applicationId")
        }
    }

    companion object {
        /**
         * Both formats are shared by every instance; isoDateFormat reads the server's UTC strings
         * and displayDateFormat writes local times in US English month names.
         */
        private val displayDateFormat = SimpleDateFormat(
            "MMM dd h:mm a",
            Locale.US
        )
        private val isoDateFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.US
        )

        init {
            isoDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        }

        /**
         * Bound to the looper of the thread that first loads this class, and that thread must have
         * a looper or the !! throws; handler is the same object, used by the refresh loop to
         * repost itself.
         */
        private val mainHandler = Handler(Looper.myLooper()!!)

        val handler: Handler
            get() = mainHandler
    }
}
