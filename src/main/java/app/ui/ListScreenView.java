/*
 * Extends the base screen with list behaviour: empty-state toggling, refreshing, scrolling to top,
 * per-item updates, and a right-hand menu request with a separate result callback.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import java.util.List;

import listeners.FragmentStateListener;
import listeners.FragmentHostCallbacks;
import listeners.TaskCallbacks;
import model.FilterType;

public interface ListScreenView extends BaseScreenView {
    void showEmptyState();
    void hideEmptyState();
    void refreshList();
    void showFragment(Fragment fragment, String name);
    void requestRightMenu(List<String> selectedItems, FilterType filterType, int position);
    void onRightMenuResult(int resultCode, List<String> result);
    /**
     * Each listener kind has a matching add and remove method taking the same type.
     */
    void addItemListener(FragmentStateListener itemListener);
    void removeItemListener(FragmentStateListener itemListener);
    void addSelectionListener(FragmentHostCallbacks selectionListener);
    void removeSelectionListener(FragmentHostCallbacks selectionListener);
    void updateItem(int position, FilterType updateType);
    void unbindModel(TaskCallbacks model);
    /**
     * setModel and unbindModel take the same TaskCallbacks type, so a model set here can later be
     * unbound through this interface.
     */
    void setModel(TaskCallbacks value);
    void scrollToTop();
}
