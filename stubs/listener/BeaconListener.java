// Stand-in for the Estimote core SDK 1.x beacon service's beacon event listener (internal, renamed, not
// on Maven Central): each ranged beacon with its proximity, and the beacons of each region event.
package listener;

import com.estimote.coresdk.cloud.model.e_2;
import com.estimote.coresdk.recognition.packets.Beacon;

import java.util.List;

import tracking.BeaconUtils;

public interface BeaconListener {
    void onBeaconProximity(Beacon beacon, BeaconUtils.Proximity proximity);

    void onRegionEvent(List<Beacon> beacons, e_2 event);
}
