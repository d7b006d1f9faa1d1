/*
 * Full screen contract on top of the base screen: listener registration, tab and item lookup,
 * title and subtitle text, visibility and enabled state, loading and refreshing indicators,
 * fragment navigation and back stack, dialogs and messages, sub-item display, and sign-out.
 */
package app.ui;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;

import listeners.FragmentCallbacks;
import listeners.TaskCallbacks;
import state.DialogType;

public interface ScreenView extends BaseScreenView {
    TaskCallbacks getAdapterHelper();
    /**
     * getCurrentListener returns the same FragmentCallbacks type that addListener and
     * removeListener take.
     */
    void addListener(FragmentCallbacks listener);
    void removeListener(FragmentCallbacks listener);
    void refreshContent();
    FragmentCallbacks getCurrentListener();
    void setTabPosition(int position);
    int indexOfItem(String name);
    void hideProgress();
    String getTitleText();
    String getName();
    void setTitle(String title);
    void setSubtitle(String subtitle);
    void setVisibleState(boolean state);
    void saveValue(String key, String value);
    boolean isEmpty();
    String getSelectedName();
    void setRefreshing(boolean refreshing);
    void setEnabledState(boolean state);
    void showLoading();
    void showDetails(@Nullable String name, @Nullable String description, @Nullable String address, @Nullable String city,
                     @Nullable String phone, @Nullable DialogType dialogType);

    /**
     * Same signature as ListScreenView.showFragment, so one class can implement both interfaces
     * with a single method.
     */
    void showFragment(Fragment fragment, String fragmentName);
    void clearBackStack();
    void replaceFragment(Fragment fragment);
    void dismissDialog();
    void showMessage(String message, int duration);
    void showSubItem(AppSubItem subItem);
    void onBackPressedHandled();

    /**
     * Signs the user out (profile screen's sign-out button).
     */
    void logout();
}
