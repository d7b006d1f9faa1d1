// Stand-in for the Estimote core SDK 1.x beacon service's region enter/exit handler (internal,
// renamed, not on Maven Central). It keeps whether each entry is entered: handed a scan's beacons
// (onBeacons), an entry with matching beacons gets them (refreshBeacons) and, if it was outside,
// notifyEnter; an entered entry without matching beacons gets notifyExit with its last beacons.
package tracking;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import context.ContextHolder;
import estimote.listener.BeaconServiceListener;

public abstract class BeaconRegionHandler<E extends BeaconEntry, B> {
    protected final ContextHolder contextHolder;
    /** Each entry and whether it is entered now. */
    private final Map<E, Boolean> entries = new LinkedHashMap<>();

    protected BeaconRegionHandler(ContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }

    protected abstract void notifyEnter(E entry, BeaconServiceListener listener);

    protected abstract void notifyExit(E entry, BeaconServiceListener listener);

    protected abstract boolean matches(B beacon, E entry);

    protected abstract void refreshBeacons(E entry, Set<B> beacons);

    public void addEntry(E entry) {
        if (!entries.containsKey(entry))
            entries.put(entry, false);
    }

    public boolean removeEntryById(String regionId) {
        for (Iterator<E> it = entries.keySet().iterator(); it.hasNext(); ) {
            if (it.next().getRegionId().equals(regionId)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    public void onBeacons(Collection<B> beacons, BeaconServiceListener listener) {
        for (Map.Entry<E, Boolean> state : entries.entrySet()) {
            E entry = state.getKey();
            Set<B> inside = new HashSet<>();
            for (B beacon : beacons) {
                if (matches(beacon, entry))
                    inside.add(beacon);
            }
            if (!inside.isEmpty()) {
                refreshBeacons(entry, inside);
                if (!state.getValue()) {
                    state.setValue(true);
                    notifyEnter(entry, listener);
                }
            } else if (state.getValue()) {
                state.setValue(false);
                notifyExit(entry, listener);
            }
        }
    }
}
