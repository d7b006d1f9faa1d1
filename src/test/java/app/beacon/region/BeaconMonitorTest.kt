/*
 * Checks that region monitoring keeps only a region's beacons and reports them to both listeners;
 * both append to one calls list, so each expectation also fixes the order of calls across them.
 */
package app.beacon.region

import com.estimote.coresdk.cloud.model.e_2
import com.estimote.coresdk.observation.region.beacon.BeaconRegion
import com.estimote.coresdk.recognition.packets.Beacon
import context.ContextHolder
import estimote.listener.BeaconServiceListener
import listener.BeaconListener
import org.junit.Assert.assertEquals
import org.junit.Test
import tracking.BeaconUtils
import java.lang.reflect.Proxy
import java.util.UUID

/** Region monitoring: each region's beacons go to the service listener and the app's beacon listener. */
class BeaconMonitorTest {
    private val uuid = UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D")
    private val region = BeaconRegion("club", uuid, 100, null)
    /**
     * The last argument orders beacons: the first test expects minor 2 at -65 before minor 1 at
     * -80.
     */
    private val far = Beacon(uuid, 100, 1, -80)
    private val near = Beacon(uuid, 100, 2, -65)
    /**
     * These two are strongest but outside the region (major 200, random UUID), so they must be
     * dropped.
     */
    private val otherMajor = Beacon(uuid, 200, 1, -40)
    private val otherUuid = Beacon(UUID.randomUUID(), 100, 1, -40)

    private val calls = mutableListOf<String>()
    /**
     * Logs method name, region identifier and beacon minors for each call.
     */
    private val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BeaconServiceListener::class.java)) { _, m, args ->
        calls += "${m.name} ${(args[0] as BeaconRegion).identifier} ${(args[1] as List<*>).map { (it as Beacon).minor }}"; null
    } as BeaconServiceListener
    private val listener = object : BeaconListener {
        override fun onBeaconProximity(beacon: Beacon, proximity: BeaconUtils.Proximity) { calls += "proximity ${beacon.minor} $proximity" }
        override fun onRegionEvent(beacons: List<Beacon>, event: e_2) { calls += "region $event ${beacons.map { it.minor }}" }
    }

    @Test fun monitor_sendsOnlyTheRegionsBeacons_strongestFirst() {
        val monitor = BeaconMonitor(listener)
        monitor.addRegion(region)
        monitor.dispatchBeacons(listOf(far, otherUuid, near, otherMajor), service)
        assertEquals(listOf("onBeaconsEntered club [2, 1]", "proximity 2 NEAR", "proximity 1 FAR"), calls)
    }

    @Test fun regionHandler_entersOnce_andExitsWithLastBeacons() {
        val handler = RegionEventHandler(ContextHolder(null), listener)
        handler.addEntry(RegionBeacons(region))
        handler.onBeacons(listOf(far, near, otherMajor), service)
        // Only minor 2 remains; the expected list has no entry for this call, so a repeat sighting
        // sends neither an update nor a second ENTER.
        handler.onBeacons(listOf(near), service)
        // No region beacon is left, so the exit reports the beacons last seen, [2].
        handler.onBeacons(listOf(otherUuid), service)
        assertEquals(listOf("onBeaconsUpdated club [2, 1]", "region ENTER [2, 1]", "onBeaconsExited club [2]", "region EXIT [2]"), calls)
    }
}
