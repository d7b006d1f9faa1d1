/*
 * Reads the item at the position from the adapter and skips it unless it is a ComplexAttribute.
 * Picks the labels by category and works out the checked state, storing two copies in the
 * MultiChoiceHandler. The configured builder then goes to handler.buildDialog. Checkbox clicks
 * update the handler's checked items, and OK applies them.
 */
package handlers;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;
import com.seltetor.cheetahdirectoryandroidlib.utils.ClickAction;

import java.util.Locale;

import adapters.AttributeAdapter;
import app.ui.MultiChoiceHandler;
import model.AttributeHolder;
import model.ContactAttributeType.AttributeCategory;

/**
 * The favorite chooser of a favorite contact's phone or e-mail row (long click): for a phone number
 * two checkboxes, favorite for calls and favorite for texts; for an e-mail address one, favorite
 * e-mail. OK hands the choice to the handler (applyAttribute).
 */
public class ActionHandler {

    private final Activity activity;
    private final MultiChoiceHandler handler;

    public ActionHandler(Activity activity, MultiChoiceHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void showAttributeActions(final int position, AttributeAdapter adapter, ClickAction source,
                                     AttributeHolder holder) {
        Object item = adapter.getItem(position);
        if (!(item instanceof ComplexAttribute)) {
            return;
        }
        final ComplexAttribute attribute = (ComplexAttribute) item;
        // Lower-cased with Locale.ROOT so matching the category key does not depend on the device
        // language. Any category other than phone gets the single e-mail checkbox.
        final String category = attribute.getCategory().toLowerCase(Locale.ROOT);
        boolean phone = category.equals(AttributeCategory.PHONE.getKey());
        long id = attribute.getAttributeId();

        String[] labels;
        boolean[] checked = handler.getInitialCheckedItems();
        if (phone) {
            labels = new String[]{activity.getString(R.string.contact_activity_favorite_for_call),
                    activity.getString(R.string.contact_activity_favorite_for_sms)};
            // Checked states already in the handler are reused only when their length matches the
            // labels shown. Otherwise each box is checked when the stored id equals this
            // attribute's id; e.g. with id 42 and getItemCount() 42, the call box starts checked.
            if (checked == null || checked.length != 2) {
                checked = new boolean[]{handler.getItemCount() == id, handler.getRequestCode() == id};
            }
        } else {
            labels = new String[]{activity.getString(R.string.contact_activity_favorite_for_email)};
            if (checked == null || checked.length != 1) {
                checked = new boolean[]{handler.getSelectionCount() == id};
            }
        }
        // Separate clones, so neither stored array is the one the builder's list changes as boxes
        // are ticked.
        handler.setInitialCheckedItems(checked.clone());
        handler.setCheckedItems(checked.clone());
        if (holder != null) {
            // A null source clears the tag.
            holder.setDialogTag(source != null ? source.getValue() : null);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(attribute.getValue());
        builder.setMultiChoiceItems(labels, checked, (dialog, which, isChecked) ->
                handler.setItemChecked(which, isChecked));
        // Dismisses first, then hands the attribute, its lower-cased category and the position to
        // applyAttribute.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            handler.applyAttribute(attribute, category, position);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
        handler.buildDialog(builder);
    }
}
