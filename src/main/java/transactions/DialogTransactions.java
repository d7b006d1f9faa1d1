package transactions;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltetor.cheetahdirectoryandroidlib.R;

import listeners.FragmentCallbacks;
import state.CalendarAdapter;

/**
 * Fragment transactions of the host activities: screens go into the host layout's
 * R.id.content_frame, dialog fragments are shown as dialogs.
 */
public class DialogTransactions {

    /**
     * Replaces the content with the fragment, optionally sliding it in and adding the transaction
     * to the back stack under its tag.
     */
    public static void replace(Fragment fragment, FragmentManager fm, String tag, boolean slide,
                               boolean addToBackStack) {
        if (fragment == null)
            return;
        FragmentTransaction t = fm.beginTransaction();
        if (slide)
            t.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        t.replace(R.id.content_frame, fragment, tag);
        if (addToBackStack)
            t.addToBackStack(tag);
        t.commit();
    }

    /**
     * Pushes the current page onto the host's own back stack, then replaces it with the fragment.
     */
    public static void show(Fragment fragment, FragmentManager fm, String tag, boolean slide,
                            boolean addToBackStack, CalendarAdapter backStack, FragmentCallbacks current) {
        if (backStack != null && current != null)
            backStack.push(current);
        replace(fragment, fm, tag, slide, addToBackStack);
    }

    /**
     * Shows the fragment over the host: as a dialog when it is one, otherwise as the content, on
     * the back stack so that back removes it (and runs its exit animation) before the host closes.
     * The listener (the fragment shown so far) is told it is being replaced.
     */
    public static void show(Fragment fragment, FragmentManager fm, String tag, FragmentCallbacks listener) {
        if (listener != null)
            listener.onReplace();
        if (fragment instanceof DialogFragment)
            ((DialogFragment) fragment).show(fm, tag);
        else
            replace(fragment, fm, tag, false, true);
    }
}
