/*
 * Keeps the latest device location in `location`, using the fused provider when Google Play
 * services is available and the platform GPS provider otherwise. requestLocation picks the source
 * once and is called again from onCreate, onResume and permission results, so setup happens as
 * soon as permission is granted. Updates run between onResume and onPause and are removed on
 * destroy. Both sources feed onLocationChanged, which subclasses can override.
 */
package app.base.fragment

import android.Manifest
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task
import state.FragmentState

abstract class LocationFragment<T : FragmentState> : CheetahFragment<T>(), LocationListener {
    protected var location: Location? = null
    private var locationRequest: LocationRequest? = null
    private var locationClient: FusedLocationProviderClient? = null
    /** Without Google Play services the fused provider never answers: the platform GPS provider stands in. */
    private var platformLocation: LocationManager? = null
    private val platformListener = android.location.LocationListener { onLocationChanged(it) }
    /**
     * Set once a source is chosen and never reset, so pause and resume only stop and restart that
     * source.
     */
    private var requested = false
    private val locationEnabled = true
    private var locationCallback: LocationCallbackAdapter =
        LocationCallbackAdapter()

    /**
     * Fixes in a batch are forwarded one at a time in list order, so `location` ends as the last
     * one.
     */
    private inner class LocationCallbackAdapter : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            if (locationResult == null) {
                return
            }
            val locations = locationResult.locations
            for (location in locations) {
                this@LocationFragment.onLocationChanged(location)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestLocation()
    }

    override fun onDestroy() {
        stopLocationUpdates()
        super.onDestroy()
    }

    override fun onLocationChanged(location: Location) {
        this.location = location
    }

    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }

    override fun onPermissionResult(key: String, value: Boolean) {
        super.onPermissionResult(key, value)
        requestLocation()
    }

    override fun onResume() {
        super.onResume()
        requestLocation()
        startLocationUpdates()
    }

    /**
     * getResult rethrows a failed settings check as ApiException; for status code 6 the resolution
     * is started on the activity with request code 112, and send or cast failures are ignored.
     */
    private fun handleSettingsResult(task: Task<LocationSettingsResponse>) {
        try {
            val response = task.getResult(ApiException::class.java)
            Log.d("Location", response.toString())
        } catch (e: ApiException) {
            if (e.statusCode == 6) {
                try {
                    val resolver = e as ResolvableApiException
                    resolver.startResolutionForResult(requireActivity(), 112)
                } catch (e: IntentSender.SendIntentException) {
                } catch (e: ClassCastException) {
                }
            }
        }
    }

    /**
     * Below Android M permissions are granted at install, so only isLocationEnabled decides; from
     * M on, fine location must also be granted at runtime.
     */
    private fun hasLocationPermission(): Boolean {
        var enabled = isLocationEnabled()

        // Only checkPermission sdk version >= Marshmallow
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            enabled = requireActivity().checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
        return enabled
    }

    /**
     * Always true here; an override returning false makes hasLocationPermission false, so
     * requestLocation never picks a source.
     */
    open fun isLocationEnabled(): Boolean {
        return locationEnabled
    }

    /**
     * Asks for high-accuracy fixes about every 5000 ms, accepting them as often as every 3000 ms;
     * the field keeps the request so startLocationUpdates can resubmit it after a pause.
     */
    private fun createLocationRequest(): LocationRequest {
        locationRequest = LocationRequest.create()
        locationRequest?.interval = 5000
        locationRequest?.fastestInterval = 3000
        locationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        return locationRequest!!
    }

    /**
     * The platform branch only stores the LocationManager, so its updates begin in
     * startLocationUpdates; the fused branch starts updates at once and checks device location
     * settings.
     */
    private fun requestLocation() {
        if (hasLocationPermission() && !requested && GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(requireActivity()) != ConnectionResult.SUCCESS) {
            platformLocation = requireActivity().getSystemService(LocationManager::class.java)
            requested = true
        } else if (hasLocationPermission() && !requested) {
            locationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
            val locationRequest = createLocationRequest()
            locationClient?.requestLocationUpdates(
                locationRequest, locationCallback, Looper.getMainLooper()
            )

            val builder = LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)

            val settingsClient = LocationServices.getSettingsClient(requireActivity())
            val task = settingsClient.checkLocationSettings(builder.build())
            // The check completes asynchronously; isAdded guards requireActivity, which throws
            // once the fragment is detached.
            task.addOnCompleteListener { if (isAdded) handleSettingsResult(it) }
            requested = true
        }

    }

    /**
     * A source is requested only if requestLocation set it up, since both fields stay null
     * otherwise; a SecurityException from missing permission is caught and updates simply do not
     * start.
     */
    private fun startLocationUpdates() {
        try {
            platformLocation?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 0f, platformListener, Looper.getMainLooper())
            locationRequest?.also {
                locationClient?.requestLocationUpdates(
                    it,
                    locationCallback,
                    Looper.getMainLooper()
                )
            }
        } catch (error: SecurityException) {

        }
    }

    private fun stopLocationUpdates() {
        locationClient?.removeLocationUpdates(locationCallback)
        platformLocation?.removeUpdates(platformListener)
    }

    companion object
}
