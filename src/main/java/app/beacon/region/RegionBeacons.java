/*
 * Pairs one beacon region with the beacons last seen inside it: updateBeacons replaces that list
 * from a scan, and getSortedBeacons orders it nearest first before handing it out. Identity rests
 * on the region alone.
 */
package app.beacon.region;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tracking.BeaconEntry;
import tracking.BeaconUtils;

public class RegionBeacons extends BeaconEntry {

	private static final Comparator<Beacon> BY_DISTANCE = new Comparator<Beacon>() {
		@Override
		public int compare(Beacon lhs, Beacon rhs) {
			final double lDist = BeaconUtils.distanceOf(lhs);
			final double rDist = BeaconUtils.distanceOf(rhs);
			// Sorts by ascending distance, so 1.2 comes before 3.5, and Double.compare places NaN
			// after every number.
			return Double.compare(lDist, rDist);
		}
	};

	public final BeaconRegion region;
	private final List<Beacon> beacons;

	public RegionBeacons(BeaconRegion region) {
		this.region = region;
		this.beacons = new ArrayList<Beacon>();
	}

	@Override
	public String getRegionId() {
		return region.getIdentifier();
	}

	public final List<Beacon> getSortedBeacons() {
		// Sorts in place and returns the internal list itself, so a caller's changes reach this
		// entry.
		Collections.sort(beacons, BY_DISTANCE);
		return beacons;
	}

	@Override
	public boolean equals(Object o) {

		if (this == o) {
			return true;
		} else if (o == null || RegionBeacons.class != o.getClass()) {
			return false;
		} else {
			RegionBeacons that = (RegionBeacons) o;
			return (region != null ? region.equals(that.region) : that.region == null);
		}
	}

	public final boolean isInRegion(Beacon beacon) {
		return BeaconUtils.matchesRegion(beacon, region);
	}

	public final void updateBeacons(Collection<Beacon> nearBeacons) {
		// Clearing first drops beacons that are missing from the latest scan; null beacons are
		// skipped.
		beacons.clear();

		for (Beacon beacon : nearBeacons) {
			if (beacon != null && isInRegion(beacon)) {
				beacons.add(beacon);
			}
		}
	}

	@Override
	public int hashCode() {
		return region != null ? region.hashCode() : 0;
	}

}
