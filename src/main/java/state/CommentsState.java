package state;

/**
 * Retained state of the comments host activity.
 */
public class CommentsState extends ActivityState {
    public boolean loadPending;
    public String filebucketItemId;
    public String oldFilebucketItemId;
}
