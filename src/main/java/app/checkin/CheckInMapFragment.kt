/*
 * Shows a check-in location on a Google MapView and sends check-in or check-out requests, refusing
 * a request without a code when the user is not close enough. Two paths draw the marker and radius
 * circle: updateCheckInItem draws when the map is already ready, and onMapReady draws when the
 * item arrived first. The mapDrawn flag stops a second drawing. The fragment passes its lifecycle
 * callbacks on to the MapView, which needs them, and stores the map's saved state in a separate
 * sub-bundle. The beacon and location survive configuration changes through CheckInMapState.
 */
package app.checkin

import android.Manifest
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.utils.CheckAction
import com.estimote.coresdk.recognition.packets.Beacon
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import app.homepage.CheckInRequest
import app.launcher.AppUtils
import app.launcher.ErrorLogger
import state.DialogType
import state.FragmentState
import state.FragmentType
import units.DimensionUtil

class CheckInMapFragment : CheckInMapBaseFragment<CheckInMapFragment.CheckInMapState>(), OnMapReadyCallback {
    private var permissionBanner: TextView? = null
    private var mapView: MapView? = null
    private var googleMap: GoogleMap? = null
    /**
     * Set to true once the marker, camera and circle are added, and never reset here, so the map
     * keeps showing the first item that had coordinates.
     */
    private var mapDrawn = false

    /**
     * Holder that packNonConfigurationData fills and loadNonConfigurationData reads, so the last
     * beacon and location outlive a configuration change.
     */
    class CheckInMapState : FragmentState() {
        var beacon: Beacon? = null
        var location: Location? = null
    }

    /**
     * True only when the item, the last location and both item coordinates are present and the
     * distance in metres is at most the item's radius. For example, with a radius of 100, a
     * distance of 80 gives true and a distance of 120 gives false.
     */
    private fun isWithinCheckInRange(): Boolean {
        checkInItem ?: return false

        val userLocation = location ?: return false
        if (checkInItem!!.latitude == null) {
            return false
        }
        if (checkInItem!!.longitude == null) {
            return false
        }
        try {
            // distanceBetween writes the distance in metres into results[0], so an array of size
            // one is enough.
            val results = FloatArray(1)
            Location.distanceBetween(
                checkInItem!!.latitude!!, checkInItem!!.longitude!!,
                userLocation.latitude, userLocation.longitude,
                results
            )
            return results[0] <= checkInItem!!.radius;
        } catch (ex: Exception) {
            // Occurs when null pointer exception
            ErrorLogger.logError(ex, "Probably one coordinate is null")
        }
        return false
    }

    /**
     * Returns early unless the item has both coordinates. Callers run it only once googleMap is
     * set; otherwise mapDrawn would become true with nothing drawn.
     */
    private fun showCheckInOnMap() {
        val latitude = checkInItem?.latitude ?: return
        val longitude = checkInItem?.longitude ?: return
        val location = checkInItem ?: return

        if (!mapDrawn) {
            val buildingLocation = LatLng(latitude, longitude)

            // Centres the camera on the item at a fixed zoom of 16.
            val cameraPosition = CameraPosition.Builder()
                .target(buildingLocation).zoom(16f).build()
            // The marker takes the item's name as its title.
            googleMap?.addMarker(
                MarkerOptions()
                    .position(buildingLocation)
                    .title(location.name)
            )
            googleMap?.moveCamera(
                CameraUpdateFactory
                    .newCameraPosition(cameraPosition)
            )
            // Add circle
            googleMap?.addCircle(
                CircleOptions().center(buildingLocation)
                    .radius(location.radius.toDouble())
                    .strokeWidth(3.0f)
                    .strokeColor(Color.parseColor("#715EA9"))
                    .fillColor(Color.parseColor("#88BEB4CF"))
            )
            mapDrawn = true
        }
    }

    /**
     * A null item shows loading and stops. Beacon monitoring, times, status and the map refresh
     * only when the item is not equal to the stored one. updateCheckInState runs on every non-null
     * call.
     */
    override fun updateCheckInItem(item: CheckInItem?) {
        lifecycleActivity ?: return
        val app = controller ?: return
        if (item == null) {
            app.showLoading()
            return
        }
        topText?.text = item.name

        // Compare with old one
        if (checkInItem == null || checkInItem != item) {
            checkInItem = item
            updateBeaconMonitoring()
            // Both times are formatted from the stored UTC fields.
            subText1?.text = getString(R.string.checkin_opens_at, formatTime(checkInItem!!.check_in_time_utc))
            subText2?.text = getString(R.string.checkin_closes_at, formatTime(checkInItem!!.check_in_end_time_utc))
            updateStatus()
            // The map may not be ready yet; if so, onMapReady draws it later.
            if (googleMap != null) {
                showCheckInOnMap()
            }
        }
        updateCheckInState(checkInItem)
    }

    /**
     * A null code means the user is submitting without a manual code. If GPS is required for this
     * action, the user is outside the radius and no beacon is known, an info dialog is shown and
     * nothing is sent. A non-null code skips the range check.
     */
    override fun onManualCodeSubmitted(code: String?) {
        val item = checkInItem ?: return
        val action = CheckAction.fromCheckInItem(checkInItem!!)

        if (code == null) {
            val gpsRequired = item.isGPSRequired(action, beacon != null, noGpsEnabled)
            if (gpsRequired && !isWithinCheckInRange() && beacon == null) {
                controller?.showDetails(
                    getString(R.string.not_in_range_title),
                    getString(R.string.not_in_range_msg),
                    getString(R.string.dialog_get_ok_btn),
                    null,
                    null,
                    DialogType.CHECKIN_INFO
                )
                return
            }
        }

        // initDialog runs before the controller check, so if the controller is gone no request is
        // started.
        initDialog()
        val app = controller ?: return

        // The action is CheckOut when the item is already checked in, otherwise CheckIn.
        val request = CheckInRequest(
            getName(),
            checkInItem!!,
            location,
            beacon,
            code,
            app.sessionContactId,
            app.token,
            if ((checkInItem!!.is_checked_in)) CheckAction.CheckOut else CheckAction.CheckIn,
            checkInItem!!.type,
            null,
            token
        )
        app.startTask(request)
    }

    /**
     * Adds 50dp of bottom padding to the map before the status message appears, which moves the
     * map's bottom-edge controls up.
     */
    override fun showStatusMessage(status: CheckInMapBaseFragment.StatusColor?, message: String?) {
        googleMap?.setPadding(0, 0, 0, DimensionUtil.dpToPx(50))
        super.showStatusMessage(status, message)
    }

    override fun getFragmentType(): FragmentType {
        return FragmentType.CheckInMap
    }

    override fun createStateWrapper(): CheckInMapState {
        return CheckInMapState()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_checkin_map
    }

    /**
     * Restores the MapView from its own sub-bundle, then asks for the map asynchronously, which
     * later calls onMapReady.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // *** IMPORTANT ***
        // MapView requires that the Bundle you pass contain _ONLY_ MapView SDK
        // objects or sub-Bundles.
        var mapViewBundle: Bundle? = null
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY)
        }


        // Fails if the base class returned no root view.
        permissionBanner = rootView!!.findViewById(R.id.tv_perms_banner)
        // Gets the MapView from the XML layout and creates it
        mapView = rootView.findViewById(R.id.map)
        mapView?.onCreate(mapViewBundle)

        mapView?.getMapAsync(this)

        return rootView;
    }

    /**
     * The MapView must receive the host's lifecycle callbacks; this and the overrides below pass
     * each one on.
     */
    override fun onDestroy() {
        mapView?.onDestroy()
        super.onDestroy()
    }

    /**
     * Runs the status update again so range-dependent text reflects the new location.
     */
    override fun onLocationChanged(location: Location) {
        super.onLocationChanged(location)
        updateStatus()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    /**
     * Keeps the map, sets up its UI controls, then refreshes the status and draws the item if it
     * has already arrived.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map

        // Show the my-location layer only when location permission is granted
        googleMap?.isMyLocationEnabled = AppUtils.hasPermission(lifecycleActivity, Manifest.permission.ACCESS_FINE_LOCATION)
        val settings: UiSettings? = googleMap?.uiSettings
        settings?.isZoomControlsEnabled = true
        settings?.isZoomGesturesEnabled = true
        settings?.isCompassEnabled = true
        settings?.isMyLocationButtonEnabled = true
        settings?.setAllGesturesEnabled(true)
        settings?.setMapToolbarEnabled(true)

        updateStatus()
        showCheckInOnMap()
    }

    override fun onPanelClosed() {
        lifecycleActivity ?: return
        controller?.setVisibleState(false)
    }

    override fun onPanelOpened() {
        lifecycleActivity ?: return
        controller?.setVisibleState(true)
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    /**
     * Only fine-location results matter here. A grant hides the banner and turns on the
     * my-location layer; a denial shows the banner and leaves the layer as it is.
     */
    override fun onPermissionResult(permission: String, granted: Boolean) {
        super.onPermissionResult(permission, granted)
        if (Manifest.permission.ACCESS_FINE_LOCATION == permission) {
            if (granted) {
                permissionBanner?.visibility = View.GONE
                googleMap?.isMyLocationEnabled = true
            } else {
                permissionBanner?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Checks the permission again because it can change while the fragment is paused, for example
     * in system settings.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtils.hasPermission(lifecycleActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionBanner?.visibility = View.GONE
            googleMap?.isMyLocationEnabled = true
        } else {
            permissionBanner?.visibility = View.VISIBLE
        }
        mapView?.onResume()
    }

    companion object {
        /**
         * Stores both ids in the fragment arguments under fixed keys.
         */
        fun newInstance(applicationId: Long, registrationId: Long): CheckInMapFragment {
            val dataBundle = Bundle()
            dataBundle.putLong("registrationId", registrationId)
            dataBundle.putLong("applicationId", applicationId)

            val fragment = CheckInMapFragment()
            fragment.arguments = dataBundle
            return fragment
        }

        private const val MAPVIEW_BUNDLE_KEY = "MapViewBundleKey"
    }

    /**
     * Reuses an existing map sub-bundle or creates one, so the MapView writes only its own objects
     * into it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        var mapViewBundle: Bundle? = outState.getBundle(MAPVIEW_BUNDLE_KEY)
        if (mapViewBundle == null) {
            mapViewBundle = Bundle()
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle)
        }

        mapView?.onSaveInstanceState(mapViewBundle)
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun loadNonConfigurationData(state: CheckInMapState?) {
        super.loadNonConfigurationData(state)
        if (state != null) {
            beacon = state.beacon
            location = state.location
        }
    }

    override fun packNonConfigurationData(): CheckInMapState {
        // The cast expects the base state to be the CheckInMapState that createStateWrapper
        // supplies.
        val state = super.packNonConfigurationData() as CheckInMapState
        state.beacon = beacon
        state.location = location
        return state
    }

    public override fun getScreenName(): String {
        return "Check In Details"
    }

    /**
     * Returning false leaves every key event unhandled by this fragment.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
