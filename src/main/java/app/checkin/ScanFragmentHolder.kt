/*
 * Runs a camera barcode scanner that reads a code, validates it, and submits it as a check-in or
 * check-out request for one registration and application. Camera frames go through a
 * BarcodeProcessor whose listener calls onBarcodesDetected. A valid new code becomes the token and
 * starts a CheckInRequest through the controller. The result comes back in handleTaskResult, which
 * shows a green or red frame or opens account selection. The check-in item's time windows,
 * observed from the ViewModel, set the check mode and which button is enabled. The last result,
 * progress and scan time survive recreation through the saved-state bundle, and the token survives
 * through ScanState.
 */
package app.checkin

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.seltetor.cheetahdirectoryandroidlib.BasePermissionsAwareActivity
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.mlkit.common.BarcodeProcessor
import com.seltetor.cheetahdirectoryandroidlib.mlkit.common.CameraSourcePreview
import com.seltetor.cheetahdirectoryandroidlib.mlkit.common.GraphicOverlay
import com.seltetor.cheetahdirectoryandroidlib.utils.CheckAction
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.CheckInMapViewModel
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode

import app.validation.BarcodeValidator
import app.homepage.CheckInRequest
import app.launcher.IntText
import com.seltetor.cheetahdirectoryandroidlib.feed.RelatedAccountsParser
import app.tasks.CheckInResult
import state.DialogType
import state.FragmentState
import state.FragmentType
import app.barcode.BarcodeListener

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

public class ScanFragmentHolder : CheckInMapBaseFragment<ScanFragmentHolder.ScanState>(), BarcodeListener.BarcodeCallback {

	private val checkMarkCodePoint = 0x2714
	private val checkMark = String(Character.toChars(checkMarkCodePoint))


	/**
	 * Backing values for the overridden registrationId and applicationId properties; readArguments
	 * sets them to -1 when the arguments lack them.
	 */
	private var registrationId2: Long = 0
	private var applicationId2: Long = 0
	/**
	 * resultText, resultErrorCode and resultSuccess record the last task outcome so
	 * onViewStateRestored can redraw the same frame; ScanResetRunnable only acts while
	 * resultSuccess is true and resultText is non-null.
	 */
	private var resultText: String? = null
	private var resultErrorCode: Int = 0
	private var resultSuccess: Boolean = false
	private var progressShowing: Boolean = false


	private var clearButton: Button? = null
	private var scanResultView: EditText? = null
	private var redFrame: View? = null
	private var greenFrame: View? = null
	private var greenText2: TextView? = null
	private var redText2: TextView? = null
	private var checkmarkView: ImageView? = null
	private var progressBar: ProgressBar? = null
	private var scanResult: String? = null

	private var player: MediaPlayer? = null
	/**
	 * Wall-clock time of the last accepted scan; ScanResetRunnable measures its 5000 ms from here,
	 * and null means no scan is pending reset.
	 */
	private var scannedTimestamp: Long? = null

	private var checkMode: CheckAction = CheckAction.CheckIn
	private var keepOpen = false
	/**
	 * Ring buffer of the last three taps on the result field, used by checkDoubleScan; zeros mean
	 * empty slots.
	 */
	private val scanTimestamps = longArrayOf(0, 0, 0)
	private var scanIndex = 0

	override fun getFragmentType(): FragmentType {
		return FragmentType.SelfAdminScan
	}

	/**
	 * Returns true only if every entry of requiredPermissions is granted; the array holds only
	 * CAMERA, so this is a camera check.
	 */
	private fun hasPermissions(): Boolean {
		for (permission in requiredPermissions) {
			if (!checkPermission(lifecycleActivity, permission)) {
				return false
			}
		}
		return true
	}

	private fun startBeep() {
		player?.start()
	}

	private fun createPlayer() {
		// A new player is created on each onResume and released on each onPause, so startBeep only
		// plays while the fragment is resumed.
		player = MediaPlayer.create(lifecycleActivity, R.raw.beep_short)
	}

	private fun releasePlayer() {
		player?.release()
	}

	private val requiredPermissions: Array<String> = arrayOf(Manifest.permission.CAMERA)


	override var applicationId: Long
		get() = applicationId2
		set(applicationId) {
			applicationId2 = applicationId
		}

	override var registrationId: Long
		get() = registrationId2
		set(registrationId) {
			registrationId2 = registrationId
		}


	/**
	 * The branches are tested in order. Before the check-in time, check-in mode with the gray
	 * button. Before the check-in end, check-in mode with the active button. Before check-out, or
	 * with no check-out time, check-out mode with the gray button and a closed message. After
	 * check-out, check-out mode, with the active button unless the type is IN_ONLY. Example: now
	 * between check-in end and check-out gives the third branch.
	 */
	override fun updateCheckInState(item: CheckInItem?) {
		if (item == null) return

		val now = Date()
		val checkIn = item.getCheckInTimeUTC(timeUtils.yyyy_MM_dd__HHmmss__UTC)
		val checkInEnd = item.getCheckInEndTimeUTC(timeUtils.yyyy_MM_dd__HHmmss__UTC)
		val checkOut = item.getCheckOutTimeUTC(timeUtils.yyyy_MM_dd__HHmmss__UTC)

		when {
			checkIn != null && now.before(checkIn) -> {
				setCheckMode(true)
				setCheckInGrayButtonEnabled(true)
			}
			checkInEnd != null && now.before(checkInEnd) -> {
				setCheckMode(true)
				setCheckInButtonEnabled(true)
			}
			checkOut == null || now.before(checkOut) -> {
				setCheckMode(false)
				setCheckInGrayButtonEnabled(true)
				subText1?.text = getString(R.string.checkin_closed_at, formatTime(item.check_in_end_time_utc))
				subText2?.text = null
			}
			checkOut.before(now) -> {
				setCheckMode(false)
				if (item.type == CheckInItem.ServerCheckInType.IN_ONLY) {
					subText1?.text = getString(R.string.checkin_closed_at, formatTime(item.check_in_end_time_utc))
					setCheckInGrayButtonEnabled(false)
				} else {
					subText1?.text = getString(R.string.checkin_checkout_now)
					setCheckInButtonEnabled(true)
				}
				subText2?.text = null
			}
		}
	}


	/**
	 * Both buttons get the same label so that whichever one is visible matches checkMode.
	 */
	private fun setCheckMode(checkIn: Boolean) {
		checkMode = if (checkIn) CheckAction.CheckIn else CheckAction.CheckOut
		checkInButton?.setText(if (checkIn) R.string.check_in_button else R.string.check_out_button)
		checkInButtonGray?.setText(if (checkIn) R.string.check_in_button else R.string.check_out_button)
	}

	/**
	 * A success refreshes the check state, shows the green frame, and posts a reset for 5000 ms
	 * later. A response with related accounts opens SelectCheckInAccountsFragment, but only if the
	 * item, an active controller and the parser are all present; otherwise nothing is shown. Any
	 * other failure shows the red frame with the error code.
	 */
	override fun handleTaskResult(cret: CheckInResult) {
		hideProgressBar()
		resultText = cret.message
		resultErrorCode = cret.errorCode
		if (cret.isSuccess) {
			updateCheckInState(checkInItem)
			showSuccess(cret.message)
			// schedule scan status reset
			handler.postDelayed(ScanResetRunnable(), 5000)
		} else if (cret.relatedAccounts != null) {
			val item = checkInItem ?: return
			val screen = this.controller
			if (screen == null || !screen.isActive) return

			val response: RelatedAccountsParser = cret.relatedAccountsParser ?: return
			val screenView = this.controller ?: return
			val intent = SelectCheckInAccountsFragment.newInstance(
				cret.relatedAccounts,
				cret.code,
				item.applicationId,
				item.registrationId,
				cret.beacon,
				cret.personCode,
				checkMode,
				response.isCheckedIn,
				response.isCheckedOut,
				true
			)

			screenView.showFragment(intent, "")
		} else {
			showError(cret.message, cret.errorCode)
		}
	}

	/**
	 * With no scanned token, only the title is changed; with a token, a confirm dialog worded for
	 * the current checkMode is shown under CHECKIN_SURE.
	 */
	override fun showConfirmDialog() {
		val screen = this.controller ?: return
		if (screen.isActive) {
			if (TextUtils.isEmpty(token)) {
				this.controller?.setTitle(getString(R.string.self_checkin_scan_info))
			} else
				this.controller?.showDetails(
					getString(if (checkMode == CheckAction.CheckIn) R.string.checkin_title else R.string.checkout_title),
					getString(if (checkMode == CheckAction.CheckIn) R.string.checkin_are_you_sure else R.string.checkout_are_you_sure),
					getString(R.string.dialog_get_ok_btn), null, getString(R.string.dialog_get_cancel_btn),
					DialogType.CHECKIN_SURE
				)
		}
	}

	/**
	 * A null item shows the loading state and stops there. A new or changed item restarts beacon
	 * monitoring and status and resets the open and close texts. updateCheckInState then runs for
	 * every item and may overwrite those texts.
	 */
	override fun updateCheckInItem(item: CheckInItem?) {
		if (lifecycleActivity == null) return

		val screen = this.controller
		if (screen == null) return
		else if (item == null) {
			screen.showLoading();
			return
		}


		topText?.text = item.name

		if (checkInItem == null || checkInItem != item) {
			checkInItem = item
			updateBeaconMonitoring()
			updateStatus()

			subText1?.text = getString(R.string.checkin_opens_at, formatTime(item.check_in_time_utc))
			subText2?.text = getString(R.string.checkin_closes_at, formatTime(item.check_in_end_time_utc))
		}

		updateCheckInState(item)
	}

	override fun observeViewModel() {
		// The ViewModel is scoped to the activity and looked up by the ids from readArguments, so
		// those must be set first. Observing with viewLifecycleOwner stops updates once the view
		// is destroyed.
		val model = ViewModelProvider(requireActivity()).get(CheckInMapViewModel::class.java)
		val checkInAdminItem = model.getCheckInAdminItem(registrationId, applicationId)
		checkInAdminItem?.observe(viewLifecycleOwner, Observer { item -> updateCheckInItem(item) })
	}

	// true while check-in is open, or once check-out is allowed; switches to check-out mode after the check-out time
	private fun isCheckInOpen(checkInItem: CheckInItem?): Boolean {
		// Returns false before check-in opens and between check-in end and check-out.
		// displayResult uses the result to choose the active or the gray button.
		if (checkInItem == null) return false
		val now = Date()
		val checkIn = checkInItem.getCheckInTimeUTC(timeUtils.yyyy_MM_dd__HHmmss__UTC)
		val checkInEnd = checkInItem.getCheckInEndTimeUTC(timeUtils.yyyy_MM_dd__HHmmss__UTC)
		val checkOut = checkInItem.getCheckOutTimeUTC(timeUtils.yyyy_MM_dd__HHmmss__UTC)
		if (checkIn != null && now.before(checkIn)) return false
		if (checkInEnd != null && now.before(checkInEnd)) return true
		if (checkOut == null || now.before(checkOut)) return false
		setCheckMode(false)
		return checkInItem.type != CheckInItem.ServerCheckInType.IN_ONLY
	}

	override fun setCheckInButtonEnabled(isEnabled: Boolean) {
		// The active button is used only when a token exists; otherwise the gray button is
		// disabled, so nothing can be submitted without a scan.
		if (!TextUtils.isEmpty(token) && isEnabled) {
			super.setCheckInButtonEnabled(true)
		} else
			setCheckInGrayButtonEnabled(false)
	}


	override fun setCheckInGrayButtonEnabled(isEnabled: Boolean) {
		// The gray button is enabled only when a token exists as well as when the caller asks for
		// it.
		super.setCheckInGrayButtonEnabled(!TextUtils.isEmpty(token) && isEnabled)
	}


	/**
	 * Only the first detected barcode is used. A valid code that differs from the current token
	 * resets the view, beeps, blinks the field, records the time and submits straight away. A
	 * valid code equal to the token is not resubmitted but is displayed again, so repeated frames
	 * of the same code do nothing new.
	 */
	override fun onBarcodesDetected(barcodes: List<FirebaseVisionBarcode>?) {
		if (barcodes == null) return
		if (barcodes.isEmpty()) return

		val barcode = barcodes.get(0)
		val codeStr = barcode.rawValue
		val validStr = isValidBarcode(codeStr)

		if (codeStr != null && validStr && codeStr != token) {
			resetScan()
			setScanResult(codeStr)
			startBeep()
			animateScanField()
			scannedTimestamp = System.currentTimeMillis()
			// The request does not receive codeStr directly; it reads it through token, which
			// setScanResult has just set.
			onManualCodeSubmitted(null)
		}

		if (validStr)
			displayResult(codeStr)
	}

	/**
	 * Does nothing without a check-in item. The progress bar is shown before the controller is
	 * checked. The code travels as the last argument (token), and fakeCode goes in its own slot;
	 * null from the scanner.
	 */
	public override fun onManualCodeSubmitted(fakeCode: String?) {
		val item = checkInItem ?: return

		showProgress()

		val screenView = this.controller ?: return
		screenView.startTask(
			CheckInRequest(
				name,
				item,
				null,
				null,
				fakeCode,
				screenView.sessionContactId,
				screenView.token,
				CheckAction.Auto,
				item.type,
				null,
				token
			))
	}


	private var preview: CameraSourcePreview? = null
	private var graphicOverlay: GraphicOverlay? = null
	private var barcodeProcessor: BarcodeProcessor? = null


	/**
	 * Clears the token first, so even with no bound views a later scan counts as new. With views
	 * bound it hides both frames, forgets resultText, and redraws the empty state through
	 * displayResult.
	 */
	private fun resetScan() {
		setScanResult(null)
		if (scanResultView == null) {
			return
		}
		greenFrame?.visibility = View.GONE
		redFrame?.visibility = View.GONE
		resultText = null
		displayResult(null)
	}

	/**
	 * Needs the frames and the red text view to be bound, otherwise does nothing. A null message
	 * becomes an empty prefix before the formatted error code.
	 */
	private fun showError(
		errorStr: String?,
		errorCode: Int
	) {
		if (greenFrame == null || redFrame == null || redText2 == null) {
			return
		}
		resultSuccess = false
		greenFrame?.visibility = View.GONE
		redFrame?.visibility = View.VISIBLE
		redText2?.text = (errorStr ?: "") + IntText.format(errorCode)
	}


	/**
	 * Needs the frames and the green text view to be bound; sets resultSuccess so a saved state
	 * and ScanResetRunnable treat the result as a success.
	 */
	private fun showSuccess(successStr: String?) {
		if (redFrame == null || greenFrame == null || greenText2 == null) {
			return
		}
		resultSuccess = true
		redFrame?.visibility = View.GONE
		greenFrame?.visibility = View.VISIBLE
		greenText2?.text = successStr
	}


	/**
	 * The preview and overlay must be bound before startCamera, because ensureBarcodeProcessor
	 * dereferences graphicOverlay with !!.
	 */
	override fun bindViews() {
		super.bindViews()
		clearButton = requireView().findViewById<Button>(R.id.clear)
		clearButton?.setOnClickListener(this)
		greenFrame = requireView().findViewById<View>(R.id.green_frame)
		greenText2 = requireView().findViewById<TextView>(R.id.green_text)
		redFrame = requireView().findViewById<View>(R.id.red_frame)
		redText2 = requireView().findViewById<TextView>(R.id.red_text)
		progressBar = requireView().findViewById<ProgressBar>(R.id.progress_bar)
		checkmarkView = requireView().findViewById<ImageView>(R.id.checkmark)
		scanResultView = requireView().findViewById<EditText>(R.id.scan_result)
		scanResultView?.setOnClickListener(this)
		preview = requireView().findViewById<View>(R.id.firePreview) as CameraSourcePreview
		graphicOverlay = requireView().findViewById<View>(R.id.fireFaceOverlay) as GraphicOverlay

		// Redraws any token already held when the views are bound, for example one restored
		// through loadNonConfigurationData.
		displayResult(token)
	}

	override fun isLocationEnabled() = keepOpen

	override fun onClick(view: View) {
		super.onClick(view)
		when (view.id) {
			R.id.clear -> resetScan()
			R.id.scan_result -> {
				// scanIndex is advanced before writing, so the first tap fills slot 1 and slots
				// are overwritten in turn 1, 2, 0.
				scanIndex = (scanIndex + 1) % scanTimestamps.size
				scanTimestamps[scanIndex] = System.currentTimeMillis()
				checkDoubleScan()
			}
		}
	}

	private fun resetScanTimestamps() {
		scanTimestamps[0] = 0
		scanTimestamps[1] = 0
		scanTimestamps[2] = 0
	}

	/**
	 * Fires when the three most recent taps span less than half a second. Example: taps at 10000,
	 * 10200 and 10400 ms give a 0.4 s span, which clears the buffer and toasts the token. An empty
	 * slot of 0 makes the span huge, so three fresh taps are needed again after each reset.
	 */
	private fun checkDoubleScan() {
		val min = Math.min(Math.min(scanTimestamps[0], scanTimestamps[1]), scanTimestamps[2])
		val max = Math.max(Math.max(scanTimestamps[0], scanTimestamps[1]), scanTimestamps[2])
		val diff = (max - min).toDouble() / 1000.0

		if (Math.abs(diff) < 0.5) {
			resetScanTimestamps()
			Toast.makeText(lifecycleActivity, "" + token, Toast.LENGTH_SHORT).show()
		}
	}


	/**
	 * Plays the fade six times, once plus five repeats, alternating in and out at 100 ms each
	 * after a 20 ms offset, about 620 ms in total.
	 */
	private fun animateScanField() {
		if (scanResultView == null) return

		val anim = AlphaAnimation(0.0f, 1.0f)
		anim.duration = 100 //You can manage the time of the blink with this parameter
		anim.startOffset = 20
		anim.repeatMode = Animation.REVERSE
		anim.repeatCount = 5
		scanResultView?.startAnimation(anim)
	}

	private fun showProgress() {
		if (progressBar != null) {
			progressBar?.visibility = View.VISIBLE
			progressShowing = true
		}
	}

	private fun hideProgressBar() {
		if (progressBar != null) {
			progressBar?.visibility = View.GONE
			progressShowing = false
		}
	}

	/**
	 * The menu is cleared before inflating so that entries added by other fragments do not remain.
	 */
	override fun onCreateOptionsMenu(
		menu: Menu,
		inflater: MenuInflater
	) {
		menu.clear()
		inflater.inflate(R.menu.withoutsearch, menu)
	}

	override fun getLayoutId(): Int {
		return R.layout.fragment_checkin_scan
	}

	/**
	 * scanned_timestamp is written only when a scan is pending, and onViewStateRestored reads a
	 * missing key as -1.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		outState.putString("check_in_task_result_str", resultText)
		outState.putInt("check_in_task_result_error_code", resultErrorCode)
		outState.putBoolean("check_in_task_success", resultSuccess)
		outState.putBoolean("pbar_showing", progressShowing)

		val timestamp = scannedTimestamp
		if (timestamp != null) {
			outState.putLong("scanned_timestamp", timestamp)
		}

		super.onSaveInstanceState(outState)
	}

	/**
	 * Only asks for the camera permission here; onResume and onPermissionResult start the camera
	 * once it is granted.
	 */
	override fun onStart() {
		super.onStart()

		if (!hasPermissions()) {
			requestPermissionFromActivity(Manifest.permission.CAMERA)
		}
	}

	override fun onResume() {
		super.onResume()

		Log.d(TAG, "onResume")
		startCameraIfPermitted()
		createPlayer()
	}

	private fun startCameraIfPermitted() {
		if (hasPermissions()) {
			startCamera()
		}
	}

	/**
	 * Stops the preview and frees the player on every pause; onResume rebuilds both, and the
	 * barcode processor lives until onDestroy.
	 */
	override fun onPause() {
		super.onPause()

		preview?.stop()

		releasePlayer()
	}

	override fun onDestroy() {
		super.onDestroy()

		if (barcodeProcessor != null) {
			barcodeProcessor?.stop()
		}
	}

	private fun isValidBarcode(barcode: String?): Boolean {
		// Null and empty strings are rejected before BarcodeValidator is consulted.
		return if (TextUtils.isEmpty(barcode)) false else BarcodeValidator.isValid(barcode)
	}


	/**
	 * Creates the processor once, on the first camera start, and registers this fragment as its
	 * BarcodeCallback through a BarcodeListener. It throws if graphicOverlay has not been bound
	 * yet.
	 */
	private fun ensureBarcodeProcessor() {
		if (barcodeProcessor == null) {

			barcodeProcessor = BarcodeProcessor(requireActivity(), graphicOverlay!!)
			Log.i(TAG, "Using Barcode Detector Processor")

			barcodeProcessor?.setBarcodeListener(BarcodeListener(this, false))
		}
	}


	/**
	 * Redraws the progress bar and result frame from the bundle. A stored timestamp below 0 means
	 * none was saved, so it becomes null.
	 */
	override fun onViewStateRestored(savedInstanceState: Bundle?) {
		super.onViewStateRestored(savedInstanceState)

		savedInstanceState?.let {
			resultText = it.getString("check_in_task_result_str")
			resultErrorCode = it.getInt("check_in_task_result_error_code", 0)
			resultSuccess = it.getBoolean("check_in_task_success")
			progressShowing = it.getBoolean("pbar_showing")
			scannedTimestamp = it.getLong("scanned_timestamp", -1)
			if (scannedTimestamp!! < 0) {
				scannedTimestamp = null
			}

			if (progressShowing) showProgress() else hideProgressBar()

			resultText?.let { text ->
				if (resultSuccess) showSuccess(text) else showError(text, resultErrorCode)
			}
		}
	}

	override fun readArguments(arguments: Bundle?) {
		super.readArguments(arguments)

		arguments?.let {
			registrationId = it.getLong("registrationId", -1)
			applicationId = it.getLong("applicationId", -1)
		}
	}

	/**
	 * The current token is simply the last scan result; setScanResult and displayResult are the
	 * only places in this class that change it.
	 */
	override val token: String?
		get() = scanResult

	fun setScanResult(scanResult: String?) {
		this.scanResult = scanResult
	}

	override fun packNonConfigurationData(): ScanState {
		// The cast fails unless the base class returns a ScanState, such as the one
		// createStateWrapper builds. The token is carried across configuration changes this way,
		// not through the bundle.
		val data = super.packNonConfigurationData() as ScanState

		data.scanResult = token

		return data
	}

	override fun createStateWrapper(): ScanState {
		return ScanState()
	}

	override fun loadNonConfigurationData(nonConfigurationData: ScanState?) {
		super.loadNonConfigurationData(nonConfigurationData)

		setScanResult(nonConfigurationData?.scanResult)
	}

	class ScanState : FragmentState() {
		var scanResult: String? = null
	}

	/**
	 * Clears a successful scan 5000 ms after scannedTimestamp. Any failed guard ends the chain
	 * without reposting. Example: a scan at t checked at t+1000 is reposted for 4000 ms; checked
	 * at t+5200 it resets at once. Math.max keeps the elapsed time from going negative if the
	 * clock moves back.
	 */
	inner class ScanResetRunnable : Runnable {
		override fun run() {
			if (lifecycle.currentState != Lifecycle.State.RESUMED) {
				return
			}
			if (scannedTimestamp == null) {
				return
			}
			if (!resultSuccess) {
				return
			}
			if (resultText == null) {
				return
			}
			if (TextUtils.isEmpty(token)) {
				return
			}

			val now = System.currentTimeMillis()
			val timePassed = Math.max(0, now - scannedTimestamp!!)
			if (timePassed >= 5000) {
				resetScan()
			} else {
				// reschedule the timer using the correct ms offset
				val timeRemaining = 5000 - timePassed
				handler.postDelayed(ScanResetRunnable(), timeRemaining)
			}
		}
	}

	override fun getName(): String {
		return "SelfCheckinAdminScanFragment"
	}


	/**
	 * On an IOException the processor is stopped and discarded, so the next startCamera call
	 * builds a new one.
	 */
	private fun startCamera() {
		ensureBarcodeProcessor()
		if (barcodeProcessor == null) {
			return
		}

		try {
			if (preview == null) {
				Log.d(TAG, "resume: Preview is null")
			}
			if (graphicOverlay == null) {
				Log.d(TAG, "resume: graphOverlay is null")
			}
			preview?.start(barcodeProcessor, graphicOverlay)
		} catch (e: IOException) {
			Log.e(TAG, "Unable to start camera source.", e)
			barcodeProcessor?.stop()
			barcodeProcessor = null
		}

	}


	/**
	 * Stores the token and shows the generic success string with a checkmark rather than the raw
	 * code. An empty result clears the field and disables the gray button; otherwise isCheckInOpen
	 * chooses between the active and the gray button.
	 */
	private fun displayResult(result: String?) {
		setScanResult(result)

		val text = getString(R.string.success)

		if (TextUtils.isEmpty(result)) {
			scanResultView?.setText(null)
			checkmarkView?.visibility = View.INVISIBLE
			setCheckInGrayButtonEnabled(false)
		} else {
			scanResultView?.setText(text)
			checkmarkView?.visibility = View.VISIBLE
			if (isCheckInOpen(checkInItem)) {
				setCheckInButtonEnabled(true)
			} else {
				setCheckInGrayButtonEnabled(true)
			}
		}
	}

	/**
	 * Asks only when the host activity is a BasePermissionsAwareActivity; its answer comes back
	 * through onPermissionResult.
	 */
	private fun requestPermissionFromActivity(permission: String) {
		val hostActivity = this.controller?.activity
		(hostActivity as? BasePermissionsAwareActivity<*, *>)?.requestPermission(permission)
	}


	/**
	 * Rationale asks for the camera again; go-to-settings opens this app's details screen in
	 * system settings with a hint toast.
	 */
	override fun onPositiveButtonClicked(dialog: DialogInterface, type: DialogType) {
		super.onPositiveButtonClicked(dialog, type)
		when (type) {
			DialogType.CAMERA_RATIONALE -> {
				dialog.dismiss()
				requestPermissionFromActivity(Manifest.permission.CAMERA)
			}
			DialogType.CAMERA_GO_TO_SETTINGS -> {
				dialog.dismiss()
				val ctx = lifecycleActivity ?: return
				val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
				val uri: Uri = Uri.fromParts("package", ctx.packageName, null)
				intent.data = uri
				Toast.makeText(
					lifecycleActivity,
					R.string.perm_settings_camera,
					Toast.LENGTH_LONG
				)
					.show()
				startActivityForResult(intent, 3)
			}
			else -> {}
		}
	}

	override fun onNegativeButtonClicked(dialog: DialogInterface, type: DialogType) {
		super.onNegativeButtonClicked(dialog, type)
		dialog.dismiss()
	}

	/**
	 * When access is granted, the camera starts here only while the fragment is resumed; otherwise
	 * onResume starts it. When access is denied, a rationale dialog is shown if the system says
	 * one should be shown; otherwise the dialog points to settings.
	 */
	override fun onPermissionResult(permission: String, granted: Boolean) {
		super.onPermissionResult(permission, granted)
		if (permission == Manifest.permission.CAMERA) {
			if (granted) {
				if (lifecycle.currentState == Lifecycle.State.RESUMED)
					startCamera()
			} else {
				if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
					this.controller?.showDetails(
						getString(R.string.permission_title_rationale),
						getString(R.string.perm_dialog_message_camera_permission),
						getString(R.string.dialog_get_ok_btn), null,
						getString(R.string.dialog_get_cancel_btn),
						DialogType.CAMERA_RATIONALE
					)
				} else
					this.controller?.showDetails(
						getString(R.string.permission_title_rationale),
						getString(R.string.permission_camera_settings),
						getString(R.string.action_settings), null,
						getString(R.string.dialog_get_cancel_btn),
						DialogType.CAMERA_GO_TO_SETTINGS
					)
			}
		}
	}

	override fun onKeyDown(
		keyCode: Int,
		event: KeyEvent
	): Boolean {
		// Returning false leaves every key event to other handlers.
		return false
	}


	/**
	 * Posts a first reset check one second after refresh starts, so a successful scan restored
	 * after recreation is still cleared on time.
	 */
	override fun startPeriodicRefresh() {
		super.startPeriodicRefresh()

		// schedule scan status reset
		handler.postDelayed(ScanResetRunnable(), 1000)
	}

	companion object {
		private const val TAG = "SelfCheckinAdminScan"

		private val DISPLAY_DATE_FORMAT: SimpleDateFormat = SimpleDateFormat("MMM dd h:mm a", Locale.US)
		private val DATE_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

		/**
		 * Date parsing and formatting with DATE_FORMAT is done in UTC, not in the device time
		 * zone.
		 */
		init {
			DATE_FORMAT.timeZone = TimeZone.getTimeZone("UTC")
		}

		/**
		 * FOREGROUND_SERVICE always counts as granted. Any other permission needs a non-null
		 * context, because of the !!, and is checked with ContextCompat.
		 */
		private fun checkPermission(context: Context?, permission: String): Boolean {
			if (permission == Manifest.permission.FOREGROUND_SERVICE) {
				return true
			}
			val result = ContextCompat.checkSelfPermission(context!!, permission)
			return if (result == PackageManager.PERMISSION_GRANTED) {
				Log.i("SelfCheckinAdminScan", "Permission granted: $permission")
				true
			} else {
				Log.i("SelfCheckinAdminScan", "Permission NOT granted: $permission")
				false
			}
		}

		/**
		 * The argument keys match those read in readArguments; title is stored for the base class.
		 */
		fun newInstance(
			registrationId: Long,
			applicationId: Long,
			title: String?
		): ScanFragmentHolder {
			val arguments =
				Bundle()
			arguments.putString("title", title)
			arguments.putLong("registrationId", registrationId)
			arguments.putLong("applicationId", applicationId)
			val f = ScanFragmentHolder()
			f.arguments = arguments
			return f
		}
	}
}
