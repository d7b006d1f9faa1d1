/*
 * Supplies region-specific behaviour to a generic region handler. Enter and exit notices send the
 * entry's sorted beacons to the service listener and, when one is set, to a beacon listener tagged
 * ENTER or EXIT, while matching and refreshing are delegated to RegionBeacons.
 */
package app.beacon.region;

import com.estimote.coresdk.cloud.model.e_2;
import com.estimote.coresdk.recognition.packets.Beacon;

import java.util.List;
import java.util.Set;

import estimote.listener.BeaconServiceListener;
import context.ContextHolder;
import listener.BeaconListener;
import tracking.BeaconRegionHandler;

public class RegionEventHandler extends BeaconRegionHandler<RegionBeacons, Beacon> {

	private final BeaconListener listener;

	public RegionEventHandler(ContextHolder contextHolder, BeaconListener listener) {
		super(contextHolder);
		this.listener = listener;
	}

	@Override
	protected void notifyEnter(RegionBeacons e, BeaconServiceListener l) {
		// Sorting happens here, so both listeners receive the same nearest-first list object.
		final List<Beacon> beacons = e.getSortedBeacons();
		l.onBeaconsUpdated(e.region, beacons);
		if (listener != null) {
			listener.onRegionEvent(beacons, e_2.ENTER);
		}
	}

	@Override
	protected void notifyExit(RegionBeacons e, BeaconServiceListener l) {
		final List<Beacon> beacons = e.getSortedBeacons();
		l.onBeaconsExited(e.region, beacons);
		if (listener != null) {
			listener.onRegionEvent(beacons, e_2.EXIT);
		}
	}

	@Override
	protected boolean matches(Beacon beacon, RegionBeacons entry) {
		return entry.isInRegion(beacon);
	}

	@Override
	protected void refreshBeacons(RegionBeacons entry, Set<Beacon> beacons) {
		entry.updateBeacons(beacons);
	}
}
