// Stand-in for the Estimote core SDK 1.x beacon service's region tracker (internal, renamed, not on
// Maven Central): the regions a tracker watches and the dispatch of each scan's beacons to them.
package tracking;

import java.util.List;

import estimote.listener.BeaconServiceListener;

public interface BeaconTracker<R, B> {
    boolean removeRegionById(String id);

    void addRegion(R region);

    void dispatchBeacons(List<B> beacons, BeaconServiceListener listener);

    boolean isActive();
}
