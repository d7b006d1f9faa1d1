/*
 * Task-list callbacks: refresh, item check changes by position, and filter changes, plus task
 * completion.
 */
package listeners;

import model.FilterType;

public interface TaskCallbacks
        extends TaskCompletedCallbacks {

    void onRefresh();

    void onItemChecked(int position, boolean newValue);

    void onFilterChanged(int position, FilterType filterType);
}
