/*
 * Packs the applications into the dialog's arguments as a parcelable list, then on creation reads
 * them back and shows their names as a list. The tapped application goes to the current listener
 * of the host when the host is a ScreenView. The list is rebuilt from the arguments rather than
 * kept in a field.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;

import java.util.ArrayList;
import java.util.List;

import app.ui.ScreenView;
import listeners.FragmentCallbacks;

/**
 * Lets the user choose which profile-edit application to open. The choice goes to the host's
 * current screen (onApplicationSelected).
 */
public class ProfileEditDialog extends DialogFragment {

    private static final String ARG_APPS = "apps";

    public static ProfileEditDialog newInstance(List<RApplication> applications) {
        ProfileEditDialog dialog = new ProfileEditDialog();
        Bundle args = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList takes one; a null list fails
        // here.
        args.putParcelableArrayList(ARG_APPS, new ArrayList<>(applications));
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<RApplication> apps = requireArguments().getParcelableArrayList(ARG_APPS);
        String[] names = new String[apps.size()];
        // names[i] lines up with apps.get(i), so the index the list reports picks the matching
        // application.
        for (int i = 0; i < names.length; i++) {
            names[i] = apps.get(i).getName();
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.profile_edit_choose)
                .setItems(names, (dialog, which) -> {
                    // When the host is not a ScreenView or has no current listener, the tap
                    // selects nothing.
                    if (getActivity() instanceof ScreenView) {
                        FragmentCallbacks screen = ((ScreenView) getActivity()).getCurrentListener();
                        if (screen != null) {
                            screen.onApplicationSelected(apps.get(which));
                        }
                    }
                })
                .create();
    }
}
