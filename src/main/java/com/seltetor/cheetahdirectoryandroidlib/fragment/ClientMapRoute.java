/*
 * Shows a list of groups, either the top-level ones or the subgroups of the group whose id came in
 * the arguments, and routes taps on list items to the code that opens a group. readArguments fills
 * parentGroupId and groupName. loadData then makes sure the current group is loaded, fetches the
 * group list from the shared database if it is not cached, and hands both to GroupDialogs for
 * display. Opening a group checks it with a GroupSyncChecker, loads it, and pushes a contacts
 * pager or shows a toast. onPause clears the loaded flag so onResume reloads, a finished sync also
 * reloads, and groups and currentGroup survive configuration changes through GroupHomeState.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.seltetor.cheetahdirectoryandroidlib.BaseCheetahHostActivity;
import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.directory.DCDirectoryException;
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper;
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper;

import java.util.List;

import app.base.fragment.BaseCheetahListFragment;
import app.base.fragment.CheetahFragment;

import state.FragmentType;

import lists.GroupDialogs;

import data.Recognizer;

import status.SyncStatusFlags;

import contactdata.GroupSyncChecker;

import tasks.TaskResult;

public class ClientMapRoute extends BaseCheetahListFragment<GroupHomeState> {
    /**
     * Created by the first method that needs it and reused after that.
     */
    private GroupSyncChecker groupSyncChecker = null;
    /**
     * Id of the group whose subgroups are listed, or null to list the top-level groups.
     * readArguments sets it to null when the groupId argument is missing or negative.
     */
    protected Long parentGroupId;
    protected Group currentGroup;
    protected List<Group> groups;
    protected String groupName;
    /**
     * Set by loadData to whether the current group could be loaded. onPause clears it, so the next
     * onResume reloads.
     */
    private boolean loaded = false;

    /**
     * Puts groupId and group_name into the title arguments, where readArguments reads them back.
     * groupId must be non-null, because putLong unboxes it.
     */
    public static ClientMapRoute newInstance(Long groupId, String groupName) {
        ClientMapRoute fragment = new ClientMapRoute();

        Bundle args = createTitleArguments(groupName);
        args.putLong("groupId", groupId);
        args.putString("group_name", groupName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onTaskCompleted(TaskResult result) {
    }

    /**
     * Returning false reports every key as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Shows the not-exist toast when the sync checker does not know the tapped group's id. When
     * loadAndOpenGroup cannot load the group, it pushes a new instance of this fragment for that
     * group, so the group's subgroups are listed instead.
     */
    private void openGroup(Group group) {
        if (groupSyncChecker == null) groupSyncChecker = new GroupSyncChecker();
        boolean groupExists = groupSyncChecker.exists(group.getGroupId());

        if (groupExists) {
            boolean success = loadAndOpenGroup(group.getGroupId());
            if (!success) {
                BaseCheetahHostActivity act = (BaseCheetahHostActivity) getLifecycleActivity();
                Bundle args = act.createFragmentArguments();
                args.putLong("groupId", group.getGroupId());
                args.putString("group_name", group.getName());
                ClientMapRoute newFrag = newInstance(group.getGroupId(), group.getName());
                controller.showFragment(newFrag, newFrag.getSubtitle());
            }
        } else {
            Toast.makeText(getLifecycleActivity(), getLifecycleActivity().getResources().getString(R.string.sync_err_group_not_exist), Toast.LENGTH_LONG).show();
        }
    }

    private void openApplication(RApplication app) {
    }

    /**
     * Nulls the cached group and list so that loadData fetches both again. A DCDirectoryException
     * is only printed, not rethrown.
     */
    private void reload() {
        currentGroup = null;
        groups = null;
        try {
            loadData();
        } catch (DCDirectoryException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() throws DCDirectoryException {
        // Returns early when the current group can't be loaded, leaving loaded false so that the
        // next onResume tries again.
        loaded = ensureGroupLoaded();
        if (!loaded) return;
        // Queries only when the list is neither cached nor restored from state. A null
        // parentGroupId selects the top-level groups, and any other id selects its subgroups.
        if (groups==null) {
            if (parentGroupId == null) {
                groups = AppDatabase.shared().groupModel().getTopLevelGroups();
            } else {
                groups = AppDatabase.shared().groupModel().getSubGroups(parentGroupId);
            }
        }

        // A loaded group with no subgroups gets no list. Instead, checkGroupExists may show a
        // toast saying the group is gone during a sync.
        if (currentGroup!=null && (groups == null || groups.size()==0)) {
            this.checkGroupExists(getListView());
            return;
        }

        // The group name from the arguments wins. The stored subtitle is used only when the
        // controller is not empty.
        if (groupName != null) {
            setActionBarSubTitle(this.groupName);
        } else if (!controller.isEmpty()) {
            setActionBarSubTitle(this.subtitle);
        }
        // Binds the current group and its subgroups to rows built from the group_item layout.
        GroupDialogs.show(this, R.layout.group_item, currentGroup, groups);
    }

    @Override
    protected GroupHomeState createStateWrapper() {
        return new GroupHomeState();
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    @Override
    protected void loadDataSafely() {
    }

    /**
     * Shows the not-exist toast only when a parent group is set, a sync is running and the checker
     * does not know that id. Outside a sync the group is taken to exist.
     */
    public void checkGroupExists(View v) {
        if (parentGroupId != null) {
            boolean groupExists = true;
            if (SyncHelper.isSyncing(getLifecycleActivity())) {
                if (groupSyncChecker == null) groupSyncChecker = new GroupSyncChecker();
                groupExists = groupSyncChecker.exists(parentGroupId);
            }

            if (!groupExists) {
                Toast.makeText(getLifecycleActivity(), getResources().getString(R.string.sync_err_group_not_exist), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Does nothing for a null groupId. During a sync, a group unknown to the checker gets the
     * not-exist toast. Otherwise a count of zero contacts gets the no-contacts toast, and
     * any larger count pushes the contacts pager with show_groups set.
     */
    public void showGroupContacts(Group group, Long groupId) {
        if (groupId != null) {
            boolean success = true;
            if (SyncHelper.isSyncing(getLifecycleActivity())) {
                if (groupSyncChecker == null) groupSyncChecker = new GroupSyncChecker();
                success =  groupSyncChecker.exists(groupId);
            }
            // The count is taken even during a sync. A group that fails the checker gets the
            // not-exist toast whatever the count is.
            boolean groupExists = (AppDatabase.shared().contactModel().countContactsInGroup(groupId) > 0);
            if (success && groupExists) {
                BaseCheetahHostActivity act = (BaseCheetahHostActivity) getLifecycleActivity();
                // The host activity must be a BaseCheetahHostActivity, or this cast throws.
                Bundle args = act.createFragmentArguments();
                args.putString("title", group.getName());
                args.putLong("groupId", groupId);
                args.putString("group_name", group.getName());
                args.putBoolean("show_groups", true);
                CheetahFragment newFrag = ContactsPagingFragment.newInstance(args);
                controller.showFragment(newFrag, newFrag.getSubtitle());
            } else if (!success) {
                Toast.makeText(getLifecycleActivity(), getResources().getString(R.string.sync_err_group_not_exist), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getLifecycleActivity(), getResources().getString(R.string.no_contacts_on_device), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns false for a null id, or when Recognizer.loadGroup returns null or throws; an
     * exception is reported to analytics and logged. Otherwise it returns true after
     * showGroupContacts has run, whether that pushed a fragment or showed a toast. openGroup falls
     * back to listing the group only on false.
     */
    protected boolean loadAndOpenGroup(Long groupId) {
        if (groupId == null) return false;

        Group group = null;

        try {
            group = Recognizer.loadGroup(groupId);
        } catch (Exception ex) {
            AnalyticsHelper.reportError("GroupHomeFragment", ex.getMessage()!=null ? ex.getMessage() : "load group", ex);
            Log.e("GroupHomeFragment", "Failed to load group data", ex);
        }
        if (group == null) {
            return false;
        }
        this.showGroupContacts(group, groupId);

        return true;
    }

    /**
     * Skips the load when currentGroup already carries parentGroupId. For example, currentGroup id
     * 7 with parentGroupId 7 returns true at once, while a null parentGroupId never matches and
     * always reloads. Returns whether currentGroup is non-null afterwards, and a load exception is
     * reported and logged, not thrown.
     */
    protected boolean ensureGroupLoaded() throws DCDirectoryException {
        if (currentGroup != null && currentGroup.getGroupId() != null && currentGroup.getGroupId().equals(this.parentGroupId)) {
            return true;
        }
        try {
        		currentGroup = Recognizer.loadGroup(parentGroupId);
        } catch (Exception ex) {
            AnalyticsHelper.reportError("GroupHomeFragment", ex.getMessage()!=null ? ex.getMessage() : "load group", ex);
            Log.e("GroupHomeFragment", "Failed to load group data", ex);
        }
        if (currentGroup == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void loadNonConfigurationData(GroupHomeState data) {
        super.loadNonConfigurationData(data);
        this.groups = data.groups;
        this.currentGroup = data.currentGroup;
    }

    @Override
    protected GroupHomeState packNonConfigurationData() {
        GroupHomeState data = super.packNonConfigurationData();
        data.groups = this.groups;
        data.currentGroup = this.currentGroup;

        return data;
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.GroupHome;
    }

    @Override
    protected int getActionBarWidth() {
        // Narrows the base width by 55; for example, a base of 300 gives 245.
        int defaultValue = super.getActionBarWidth();

        defaultValue -= 55;

        return defaultValue;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_home;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Without a controller there is nowhere to push a fragment, so the tap is ignored.
        if (controller == null) return;

        Object obj = l.getAdapter().getItem(position);
        // Any item that is not an RApplication is cast to Group, so the adapter must hold only
        // these two types.
        if (!(obj instanceof RApplication)) {
            Group g = (Group) obj;
            this.openGroup(g);
        } else {
            openApplication((RApplication) obj);
        }
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);

        // Reads from getArguments rather than the args parameter.
        Bundle fragArgs = getArguments();

        // A missing key yields -1, which becomes a null parentGroupId. For example, 12 stays 12
        // and -1 becomes null.
        long bundleGroupId =  fragArgs.getLong("groupId", -1);
        this.parentGroupId = bundleGroupId > -1 ? bundleGroupId : null;
        this.groupName = fragArgs.getString("group_name");
    }

    @Override
    public String getName() {
        return "GroupHomeFragment";
    }

    /**
     * Called when the fragment loses focus
     */
    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes the following onResume call reload.
        this.loaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // loaded starts false, so the first resume always loads, as does any resume after a pause
        // or a failed load.
        if (!loaded) reload();
    }


    /**
     * On start shows the loading indicator if a sync reload was requested, otherwise the empty info
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reads the sync-reload extra while holding the shared sync status lock.
        synchronized (SyncStatusFlags.lock) {
            Bundle extras = controller.getExtras();
            if (extras != null && extras.getBoolean("sync-reload")) {
                getView().findViewById(R.id.empty_info).setVisibility(View.GONE);
                getView().findViewById(R.id.loading_pbar).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.empty_info).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.loading_pbar).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSyncCompletedUIThread(Intent intent) {
        super.onSyncCompletedUIThread(intent);
        // Refetches the groups after the sync, then swaps the progress bar back for the empty info
        // view.
        reload();
        getView().findViewById(R.id.empty_info).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.loading_pbar).setVisibility(View.GONE);
    }

}
