/*
 * Lists the contacts of one group, identified by groupId, from a GroupContactLoader, and fills the
 * list through GroupDialogs.populate. The loader is created on the first loadData and refreshed on
 * later calls. It survives configuration changes together with the group id, group name and auth
 * token, which travel in the general-purpose ProfileFragmentState fields groupId, extra, name and
 * editor. Each successful task result re-reads the group's contacts.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.directory.DCDirectoryException;

import java.util.List;

import adapters.AttributeAdapter;
import app.base.fragment.ActionBarFragment;
import app.base.fragment.BaseCheetahListFragment;
import tasks.TaskResult;
import state.FragmentType;
import lists.GroupDialogs;
import data.GroupContactLoader;
import model.ContactEntry;

public class GroupPrivateFragment extends BaseCheetahListFragment<ProfileFragmentState> {
    private GroupContactLoader dataSource;
    private Long groupId;
    private String groupName;

    public static GroupPrivateFragment newInstance(Long groupId, String groupName) {
        GroupPrivateFragment fragment = new GroupPrivateFragment();
        Bundle bundle = ActionBarFragment.createEmptyArguments();
        // putLong unboxes groupId, so a null id throws NullPointerException.
        bundle.putLong("groupId", groupId);
        bundle.putString("group_name", groupName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Load contacts data
     */
    @Override
    protected void loadData() throws DCDirectoryException {
        // The first call creates the loader and later calls refresh it; both paths then rebuild
        // the list.
        if (dataSource == null) {
            dataSource = new GroupContactLoader(contactId, authToken);
        } else {
            dataSource.refresh();
        }

        refreshList();
    }

    protected void refreshList() {

        // dataSource must already exist, so reload works only after loadData or a state restore.
        List<ContactEntry> groupContacts = dataSource.getGroupContacts(groupId);
        GroupDialogs.populate(this, groupContacts, getResources(), dataSource);

        // This relies on populate having set an AttributeAdapter; an empty group skips the notify.
        if (groupContacts.size() != 0)
            ((AttributeAdapter) getListAdapter()).notifyDataSetChanged();
    }

    @Override
    protected ProfileFragmentState createStateWrapper() {
        return new ProfileFragmentState();
    }

    @Override
    protected void loadNonConfigurationData(ProfileFragmentState state) {
        super.loadNonConfigurationData(state);
        groupId = state.groupId;
        groupName = state.extra;
        authToken = state.name;
        dataSource = state.editor;
    }

    @Override
    protected ProfileFragmentState packNonConfigurationData() {
        // A new state object is built with the reverse of the mapping in loadNonConfigurationData.
        ProfileFragmentState state = new ProfileFragmentState();
        state.groupId = groupId;
        state.extra = groupName;
        state.name = authToken;
        state.editor = dataSource;
        return state;
    }

    public void reload() {
        refreshList();
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.ProfilePrivate;
    }

    @Override
    public String getName() {
        // The group id and name make the name distinct per group; for example id 7 and "Sales"
        // give "ProfilePrivateFragment7Sales".
        return "ProfilePrivateFragment" + groupId + groupName;
    }
    @Override
    public String getSubtitle() {
        return this.getResources().getString(R.string.contact_attrs_privacy_title);
    }

    @Override
    public void onSyncCompletedUIThread(Intent intent) {
        super.onSyncCompletedUIThread(intent);
    }


    @Override
    public void onTaskCompleted(TaskResult result) {
        // Failed results leave the list as it is.
        if (!result.isSuccess()) {
            return;
        }

        reload();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_private_layout;
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        // getLong yields 0 when the key is absent.
        groupId = args.getLong("groupId");
        groupName = args.getString("group_name");
    }
}
