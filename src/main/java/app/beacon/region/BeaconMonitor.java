/*
 * Watches a set of beacon regions and, on each dispatch, splits the scanned beacons by region,
 * sorts each share and reports it to the service listener, then reports each beacon to an optional
 * proximity listener.
 */
package app.beacon.region;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import estimote.listener.BeaconServiceListener;
import listener.BeaconListener;
import tracking.BeaconTracker;
import tracking.BeaconUtils;

/**
 * handles monitoring regions and beacons in those regions
 */
public class BeaconMonitor implements BeaconTracker<BeaconRegion, Beacon> {

	// orders beacons by h(), highest first
	private static final Comparator<Beacon> DISTANCE_ORDER = new Comparator<Beacon>() {
		@Override
		public int compare(Beacon lhs, Beacon rhs) {
			// With lhs.h()=5 and rhs.h()=3 this returns -1, so lhs sorts first; ties give 0 and
			// keep scan order, since Collections.sort is stable.
			return rhs.h() < lhs.h() ? -1 : (rhs.h() == lhs.h() ? 0 : 1);
		}
	};

	private final BeaconListener listener;

	private final Set<RegionBeacons> regions;

	public BeaconMonitor(BeaconListener listener) {
		this.listener = listener;
		this.regions = new HashSet<RegionBeacons>();
	}

	@Override
	public boolean removeRegionById(String id) {
		// Removing through the iterator avoids a concurrent modification error, and only the first
		// matching region is dropped.
		for (Iterator<RegionBeacons> iterator = regions.iterator(); iterator.hasNext(); ) {
			RegionBeacons regional = iterator.next();
			if (id.equals(regional.region.getIdentifier())) {
				iterator.remove();
				return true;
			}
		}
		return false;
	}

	@Override
	public void addRegion(BeaconRegion region) {
		// Entries are equal when their regions are, so adding the same region a second time keeps
		// the first entry.
		regions.add(new RegionBeacons(region));
	}

	@Override
	public void dispatchBeacons(List<Beacon> beaconsList, BeaconServiceListener l) {
		for (RegionBeacons regional : regions) {
			final List<Beacon> list = new LinkedList<Beacon>();
			for (Beacon b : beaconsList) {
				if (regional.isInRegion(b)) {
					list.add(b);
				}
			}
			Collections.sort(list, DISTANCE_ORDER);
			// This is called for every region, even one that no beacon falls in, and a beacon that
			// lies in several regions is reported once per region.
			l.onBeaconsEntered(regional.region, list);

			if (listener != null) {
				for (Beacon b : list) {
					listener.onBeaconProximity(b, BeaconUtils.proximityOf(b));
				}
			}
		}
	}

	@Override
	public boolean isActive() {
		return !regions.isEmpty();
	}
}
