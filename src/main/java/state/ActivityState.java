package state;

/**
 * Retained, in-memory state of an activity, kept by the state keeper across configuration changes.
 */
public class ActivityState {

    public ActivityState() {
    }
}
