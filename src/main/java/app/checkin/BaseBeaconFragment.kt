/*
 * Base fragment that listens for beacons in one region while it is started. A subclass sets the
 * region with initRegion or initDefaultRegion before onStart, which registers this fragment with
 * the application's beacon manager; onStop releases the region. The callbacks N, R and i0 all end
 * in onBeaconsUpdated for subclasses.
 */
package app.checkin

import android.util.Log
import app.base.fragment.LocationFragment
import app.launcher.AppLog
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.estimote.coresdk.observation.region.beacon.BeaconRegion
import com.estimote.coresdk.recognition.packets.Beacon
import com.estimote.coresdk.service.BeaconManager
import state.FragmentState
import java.util.UUID

/**
 * 扫描基类
 */

abstract class BaseBeaconFragment<T : FragmentState> : LocationFragment<T>(),
    BeaconManager.b_2, BeaconManager.c_2, BeaconManager.o_2 {

    /**
     * Stays null until initRegion runs; while it is null, starting, stopping and Z do nothing.
     */
    private var monitoredRegion: BeaconRegion? = null

    fun startScanning() {
        registerListeners()
    }

    private fun stopScanning() {
        // Nothing happens if no region was set or getBeaconManager returns null.
        monitoredRegion?.also { region ->
            DCApplication.instance.getBeaconManager()?.apply {
                O(region.a())
                P(region)
            }
        }
    }

    private fun registerListeners() {
        monitoredRegion?.also {
            DCApplication.instance.getBeaconManager()?.apply {
                H(this@BaseBeaconFragment)
                z(this@BaseBeaconFragment)
            }
        }
    }

    /**
     * Receives null from N and the beacon list from R and i0; the default ignores it.
     */
    open fun onBeaconsUpdated(beacons: List<Beacon>?) {
    }

    override fun N(beaconRegion: BeaconRegion) {
        Log.d(TAG, beaconRegion.toString())
        onBeaconsUpdated(null)
    }

    override fun R(beaconRegion: BeaconRegion, list: List<Beacon>) {
        onBeaconsUpdated(list)
    }

    /**
     * Hands the monitored region back to the manager's N.
     */
    override fun Z() {
        monitoredRegion?.also { region ->
            DCApplication.instance.getBeaconManager()?.apply {
                N(region)
            }
        }
    }

    override fun i0(beaconRegion: BeaconRegion, list: List<Beacon>) {
        Log.d(TAG, beaconRegion.toString() + list)
        onBeaconsUpdated(list)
    }

    protected fun initDefaultRegion() {
        initRegion(DCApplication.instance.appGuid, null, null)
    }

    protected fun initRegion(appGuid: String?, major: Int?, minor: Int?) {
        // UUID.fromString throws if appGuid is null or not a UUID string.
        monitoredRegion = BeaconRegion("monitored region", UUID.fromString(appGuid), major, minor)
    }

    override fun onStart() {
        super.onStart()
        startScanning()
    }

    override fun onStop() {
        super.onStop()
        stopScanning()
    }

    companion object {
        private val TAG = AppLog.tag(BaseBeaconFragment::class.java)
    }
}
