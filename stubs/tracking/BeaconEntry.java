// Stand-in for the Estimote core SDK 1.x beacon service's tracked-region entry (internal, renamed, not
// on Maven Central): one watched region, known by its region id.
package tracking;

public abstract class BeaconEntry {
    public abstract String getRegionId();
}
