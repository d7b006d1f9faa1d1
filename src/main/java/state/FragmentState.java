package state;

/**
 * Retained, in-memory state of one screen fragment. It is kept by the activity's state keeper
 * across configuration changes under the fragment's name and handed back to the fragment.
 */
public class FragmentState {

    /** Whether the fragment's progress dialog was showing. */
    public boolean dialogShown;

    /** A value the fragment keeps across recreation (the dialog's message id, a list position). */
    public int savedValue;

    public FragmentState() {
    }
}
