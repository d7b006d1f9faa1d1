/*
 * Turns attribute and group lists into one composite AttributeAdapter per screen. Each builder
 * adds row adapters in display order (attribute rows, an optional disabled section header, group
 * rows) and hands the result to the fragment's list. Attribute rows share bindAttribute for label,
 * value and favourite mark, and GroupRows prints either a group's attribute values or its
 * description. showEditGroups and populate also install click listeners: a tap opens a group
 * privacy fragment, or starts a ProfileEditTask that flips one attribute's hidden state.
 */
package lists;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;
import com.seltetor.cheetahdirectoryandroidlib.fragment.GroupPrivateFragment;
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import adapters.AttributeAdapter;
import app.base.fragment.ActionBarFragment;
import app.launcher.AppUtils;
import app.ui.ScreenView;
import data.GroupContactLoader;
import model.ContactEntry;
import model.ProfilePresenter;
import tasks.ProfileEditTask;

/**
 * Builds the lists of the contact, profile, group and privacy screens (an AttributeAdapter of
 * sections) and sets them on the screen's list.
 */
public final class GroupDialogs {

    private GroupDialogs() {
    }

    /**
     * Contact screen: the contact's attributes, then a "Groups" section whose rows list the
     * contact's group attributes (values: group id to type name to values).
     */
    public static void buildList(ListFragment fragment, List<ComplexAttribute> attributes, List<Group> groups,
                                 Map<String, Map<String, List<String>>> values) {
        // requireContext throws if the fragment is not attached, so the list must be built while
        // the fragment is added.
        Context context = fragment.requireContext();
        AttributeAdapter adapter = new AttributeAdapter();
        // A null visibility map makes AttributeRows skip the visible/hidden label, which this
        // contact screen does not show.
        adapter.addAdapter(new AttributeRows(context, attributes, null));
        // The header and group rows are added only when there are groups, so a contact without
        // groups gets no empty Groups section.
        if (groups != null && !groups.isEmpty()) {
            adapter.addAdapter(new SectionHeader(context, context.getString(R.string.contact_groups_header)));
            adapter.addAdapter(new GroupRows(context, R.layout.group_item, groups, values));
        }
        fragment.setListAdapter(adapter);
    }

    /**
     * Profile screen: the user's attributes with whether others see them, then the user's groups.
     */
    public static void showProfileAttributes(ListFragment fragment, List<ComplexAttribute> attributes,
                                             List<Group> groups, Map<String, Boolean> visibility) {
        Context context = fragment.requireContext();
        AttributeAdapter adapter = new AttributeAdapter();
        // With a visibility map each row gets a visible/hidden label. An attribute missing from
        // the map counts as visible (see AttributeRows.getView).
        adapter.addAdapter(new AttributeRows(context, attributes, visibility));
        if (groups != null && !groups.isEmpty()) {
            adapter.addAdapter(new SectionHeader(context, context.getString(R.string.contact_groups_header)));
            adapter.addAdapter(new GroupRows(context, R.layout.group_item, groups, null));
        }
        fragment.setListAdapter(adapter);
    }

    /**
     * Profile edit mode: the top-level groups; a tap opens the group's privacy list.
     */
    public static void showEditGroups(ListFragment fragment, List<Group> groups, final Activity activity) {
        Context context = fragment.requireContext();
        AttributeAdapter adapter = new AttributeAdapter();
        adapter.addAdapter(new GroupRows(context, R.layout.group_item, groups, null));
        fragment.setListAdapter(adapter);
        // This is set after setListAdapter, and it replaces any earlier click listener on this
        // list view.
        fragment.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // A tap opens the privacy screen only when the host activity is a ScreenView;
                // otherwise the tap does nothing.
                if (item instanceof Group && activity instanceof ScreenView) {
                    Group group = (Group) item;
                    ((ScreenView) activity).showFragment(
                            GroupPrivateFragment.newInstance(group.getGroupId(), group.getName()),
                            activity.getString(R.string.contact_attrs_privacy_title));
                }
            }
        });
    }

    /**
     * Group home and group listing: the groups in the given row layout.
     */
    public static void show(ListFragment fragment, int layout, Group current, List<Group> groups) {
        AttributeAdapter adapter = new AttributeAdapter();
        // The layout id is passed on so GroupRows inflates each row with it. That layout must
        // contain group_name and group_description views.
        adapter.addAdapter(new GroupRows(fragment.requireContext(), layout, groups, null));
        fragment.setListAdapter(adapter);
    }

    /**
     * Privacy list of one group: each of the user's attributes, shown or hidden in the group. A tap
     * switches it through a ProfileEditTask run for the screen.
     */
    public static void populate(final ActionBarFragment<?> fragment, List<ContactEntry> entries,
                                final Resources res, final GroupContactLoader loader) {
        // A null list becomes an empty one, so the ArrayAdapter below always holds a list and the
        // screen simply shows no rows.
        final List<ContactEntry> rows = entries != null ? entries : Collections.<ContactEntry>emptyList();
        AttributeAdapter adapter = new AttributeAdapter();
        adapter.addAdapter(new ArrayAdapter<ContactEntry>(fragment.requireContext(), R.layout.attribute_item, rows) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                ContactEntry entry = getItem(position);
                // bindAttribute clears attr_extra, so the hidden/visible label must be set after
                // it, or a recycled row would keep empty text.
                View row = bindAttribute(getContext(), convertView, parent, entry.getAttribute());
                ((TextView) row.findViewById(R.id.attr_extra)).setText(
                        res.getString(entry.isHidden() ? R.string.contact_attr_hidden : R.string.contact_attr_visible));
                return row;
            }
        });
        fragment.setListAdapter(adapter);
        fragment.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes through the composite adapter. Anything that is not a
                // ContactEntry, or a fragment with no controller, ends the tap here.
                Object item = parent.getItemAtPosition(position);
                ScreenView controller = fragment.getFragmentController();
                if (!(item instanceof ContactEntry) || controller == null) {
                    return;
                }
                // While a sync runs, the change is refused with a toast and no task is started.
                if (SyncHelper.isSyncing(fragment.getActivity())) {
                    Toast.makeText(fragment.getActivity(), R.string.sync_err_profile_edit_private, Toast.LENGTH_LONG).show();
                    return;
                }
                ContactEntry entry = (ContactEntry) item;
                // The third argument is the negation of the entry's current hidden flag. For
                // example, a shown attribute (isHidden false) is sent as true, and a hidden one as
                // false.
                ProfilePresenter change = new ProfilePresenter(entry.getGroupId(),
                        entry.getAttribute().getAttributeId(), !entry.isHidden());
                // The task carries the fragment's name plus the loader's contact id and token, and
                // the controller runs it. The list rows are not changed here.
                controller.startTask(new ProfileEditTask(fragment.getName(), change,
                        loader.getContactId(), loader.getToken()));
            }
        });
    }

    /**
     * Reuses convertView when given, and otherwise inflates attribute_item. Any recycled row must
     * come from that same layout, because the views are found by id.
     */
    private static View bindAttribute(Context context, View convertView, ViewGroup parent, ComplexAttribute attribute) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.attribute_item, parent, false);
        ((TextView) row.findViewById(R.id.attr_label)).setText(
                AppUtils.getTypeLabel(attribute.getCategory(), attribute.getAttributeTypeId()));
        ((TextView) row.findViewById(R.id.attr_value)).setText(attribute.getValue());
        ((TextView) row.findViewById(R.id.attr_extra)).setText(null);
        // GONE rather than INVISIBLE lets the row close up when the attribute is not a favourite.
        row.findViewById(R.id.attr_fav).setVisibility(attribute.isFavorite ? View.VISIBLE : View.GONE);
        return row;
    }

    /** Attribute rows; with a visibility map the row also tells whether others see it. */
    private static class AttributeRows extends ArrayAdapter<ComplexAttribute> {
        /**
         * Keyed by the attribute id as a decimal string. Null turns the visibility label off.
         */
        private final Map<String, Boolean> visibility;

        AttributeRows(Context context, List<ComplexAttribute> attributes, Map<String, Boolean> visibility) {
            // A null list becomes a new empty one, so the adapter counts zero rows instead of
            // failing on a null list.
            super(context, R.layout.attribute_item,
                    attributes != null ? attributes : new ArrayList<ComplexAttribute>());
            this.visibility = visibility;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ComplexAttribute attribute = getItem(position);
            View row = bindAttribute(getContext(), convertView, parent, attribute);
            if (visibility != null) {
                // The lookup uses String.valueOf(id), so id 42 finds key "42". A missing key gives
                // null, which shows as visible; only an explicit false shows hidden.
                Boolean visible = visibility.get(String.valueOf(attribute.getAttributeId()));
                ((TextView) row.findViewById(R.id.attr_extra)).setText(getContext().getString(
                        visible == null || visible ? R.string.contact_attr_visible : R.string.contact_attr_hidden));
            }
            return row;
        }
    }

    /** Group rows: name, and the group attributes or the description below it. */
    private static class GroupRows extends ArrayAdapter<Group> {
        private final int layout;
        private final Map<String, Map<String, List<String>>> values;

        GroupRows(Context context, int layout, List<Group> groups, Map<String, Map<String, List<String>>> values) {
            super(context, layout, groups != null ? groups : new ArrayList<Group>());
            this.layout = layout;
            this.values = values;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(layout, parent, false);
            Group group = getItem(position);
            ((TextView) row.findViewById(R.id.group_name)).setText(group.getName());
            String details = group.getDescription();
            // The group's values are looked up by its id as a string, so group 7 is found under
            // key "7".
            Map<String, List<String>> groupValues = values != null ? values.get(String.valueOf(group.getGroupId())) : null;
            // When the group has values, they replace the description. Each type becomes one line,
            // "type: v1, v2", and the lines are joined by newlines in the map's iteration order.
            if (groupValues != null && !groupValues.isEmpty()) {
                List<String> lines = new ArrayList<>();
                for (Map.Entry<String, List<String>> entry : groupValues.entrySet()) {
                    lines.add(entry.getKey() + ": " + TextUtils.join(", ", entry.getValue()));
                }
                details = TextUtils.join("\n", lines);
            }
            TextView detailView = row.findViewById(R.id.group_description);
            detailView.setText(details);
            // Null or empty text hides the detail view, so a group with neither values nor a
            // description shows only its name.
            detailView.setVisibility(TextUtils.isEmpty(details) ? View.GONE : View.VISIBLE);
            return row;
        }
    }

    /** A single, not clickable section title row. */
    private static class SectionHeader extends ArrayAdapter<String> {
        SectionHeader(Context context, String title) {
            // This ArrayAdapter constructor takes a layout and a TextView id, so the title is
            // written into section_title inside the header layout.
            super(context, R.layout.list_section_header, R.id.section_title, Collections.singletonList(title));
        }

        @Override
        public boolean isEnabled(int position) {
            // A disabled row takes no taps, so the item click listeners never receive the header.
            return false;
        }
    }
}
