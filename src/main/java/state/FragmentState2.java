package state;

/**
 * Retained state of a list screen: selection, expansion, filter, sort and scrolling.
 */
public class FragmentState2 extends FragmentState {

    public long[] selectedIds;
    public long[] expandedIds;
    public String filterText;
    public String sortKey;
    public boolean loadingMore;
    public boolean autoRefresh;
    public boolean refreshing;
    public int lastPosition;
    public boolean pendingRefresh;

    public FragmentState2() {
    }
}
