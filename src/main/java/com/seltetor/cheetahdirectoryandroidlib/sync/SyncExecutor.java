/*
 * execute reads the last incremental sync time and the full-sync flag from PreferencesManager at
 * its start and writes them back only as its last steps. A run that throws partway therefore
 * leaves both unchanged, and the next run starts from the same state. The start time in
 * milliseconds doubles as syncId, which is handed to the group stores, the contact download, the
 * group member writes and the deleteByAbsentFromSync calls. ChangeApplier receives the callbacks
 * of the incremental reply and buffers group members until finish. step reports progress through
 * the optional SyncHelper, and errorCode is set only from outside through setErrorCode.
 */
package com.seltetor.cheetahdirectoryandroidlib.sync;

import android.content.Context;
import android.util.Log;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.ComplexContactDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Favorite;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Feature;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.GroupMemberAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Status;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData;
import com.seltetor.cheetahdirectoryandroidlib.directory.sync.ServerSyncClient;
import com.seltetor.cheetahdirectoryandroidlib.feed.ApiResultImpl;
import com.seltetor.cheetahdirectoryandroidlib.feed.ParsedGroup;

import app.sync.stats.SyncStatsTracker;
import callbacks.AttributeCallback;
import channels.NotificationChannelStore;
import contacts.GroupContactBatchHandler;
import database.SyncTable;
import preferences.AppSession;
import preferences.PreferencesManager;
import store.GroupStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One directory sync through ServerSyncClient. A full sync (the first one, a forced full resync or
 * a reload) downloads the group feed and the whole contact list and sweeps what the server no
 * longer lists; otherwise only the changes since the last sync are applied. Every sync then
 * refreshes attribute types, features, favourites, statuses, new groups and notification
 * channels, rebuilds the contact listing, and sends the push token.
 */
public class SyncExecutor {

    private static final String TAG = "SyncExecutor";

    /**
     * May be null; then no status updates the user's data.
     */
    private final Long contactId;
    private final ServerSyncClient client;
    private final SyncStatsTracker stats;
    private final Context context;
    private final boolean reload;
    private final boolean forceFull;
    private final SyncHelper syncHelper;
    private final PreferencesManager settings = new PreferencesManager();
    /**
     * Stays 0 unless setErrorCode is called; execute itself never sets it.
     */
    private int errorCode = 0;

    public SyncExecutor(Long contactId, String token, ServerSyncClient client, SyncStatsTracker stats, Context context,
                        boolean reload, boolean forceFull, SyncHelper syncHelper) {
        this.contactId = contactId;
        this.client = client;
        this.stats = stats;
        this.context = context;
        this.reload = reload;
        this.forceFull = forceFull;
        this.syncHelper = syncHelper;
    }

    public SyncExecutor(Long contactId, String token, ServerSyncClient client, SyncStatsTracker stats, Context context,
                        boolean reload, boolean forceFull) {
        this(contactId, token, client, stats, context, reload, forceFull, null);
    }

    /**
     * Records the error a failed sync ended with, with the invalid replies that came before it.
     */
    public void setErrorCode(int code) {
        errorCode = code;
        Log.w(TAG, "Directory sync failed with code " + code + "; invalid replies: " + ApiResultImpl.getInvalidResults());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void execute() throws Exception {
        final Date start = new Date();
        final long syncId = start.getTime();
        AppDatabase db = AppDatabase.shared();

        Date lastSync = settings.getIncSyncTime();
        // The run is incremental only when neither flag is set, a previous time exists and a full
        // sync has completed. A full run that threw before setFullSyncCompleted leaves the flag
        // false, so the next run is full again.
        boolean full = forceFull || reload || lastSync == null || !settings.isFullSyncCompleted();
        // A full sync always rebuilds the contact listing; an incremental one does so only when
        // syncSinceDate returns true.
        boolean contactsChanged = full;

        if (!full) {
            ChangeApplier changes = new ChangeApplier(syncId);
            contactsChanged = client.syncSinceDate(lastSync, changes);
            // finish runs after syncSinceDate has returned and writes the buffered groups and
            // members in one go.
            changes.finish();
        } else {
            GroupStore groups = new GroupStore(AppSession.getInstance().getOffTopGroups(), contactId, syncId);
            client.registerCallback(groups);
            groups.flush();
            int count = client.syncContacts(syncId);
            // Full-sync contacts go in the first count slot, the one onGroupAdded uses.
            // Incremental contact changes use the second slot, like onGroupChanged.
            stats.count(SyncTable.CONTACT, count, 0);
            // Both sweeps run after syncContacts and use the same syncId that was handed to the
            // group store and to syncContacts.
            db.groupMemberModel().deleteByAbsentFromSync(syncId);
            db.applicationModel().deleteByAbsentFromSync(syncId);
            step("groups and contacts");
        }

        List<AttributeType> attributeTypes = client.fetchAttributeTypes();
        if (attributeTypes != null && !attributeTypes.isEmpty()) {
            // Attribute types are inserted without clearing the table first, unlike features and
            // favourites, which are emptied before their insert.
            db.attributeTypeModel().insert(attributeTypes);
            stats.count(SyncTable.ATTRIBUTE_TYPE, attributeTypes.size(), 0);
        }

        List<Feature> features = client.fetchFeatures();
        // The table is emptied before the null check, so a null or empty reply leaves no features
        // at all.
        db.featureModel().removeAllData();
        if (features != null && !features.isEmpty()) {
            db.featureModel().insert(features);
            stats.count(SyncTable.FEATURE, features.size(), 0);
        }

        List<Favorite> favorites = client.fetchFavorites();
        // Emptied the same way, so a null or empty reply clears every favourite row.
        db.favoriteDao().removeAllData();
        if (favorites != null && !favorites.isEmpty()) {
            db.favoriteDao().insert(favorites);
            stats.count(SyncTable.FAVORITE, favorites.size(), 0);
        }

        List<Status> statuses = client.fetchGroupStatuses();
        if (statuses != null) {
            for (Status status : statuses) {
                // Only the statuses of the contact this sync runs for update the user's data,
                // group by group.
                if (contactId != null && contactId == status.getContactId()) {
                    UserAccountData.updateUserDataWithStatus(status.getGroupId(), status.getName());
                }
            }
        }

        // Replaced wholesale on every run with whatever findNewGroups returns.
        db.newSpotModel().removeAllData();
        db.newSpotModel().insert(client.findNewGroups());

        NotificationChannelStore.setChannels(client.fetchNotificationChannels());
        step("lists");

        // An incremental run that changed no contacts skips the rebuild; favourites are still
        // marked on every run.
        if (contactsChanged) {
            rebuildContactListing();
        }
        markFavorites(favorites);

        client.uploadTokenIfEnabled();

        // The start time, not the end, is stored, so anything the server changes while this run is
        // downloading falls inside the next incremental window.
        settings.setIncSyncTime(start);
        if (full) settings.setFullSyncCompleted(true);
        step("finished");
    }

    /**
     * Fills the derived (group, position, phone, e-mail) columns of the contact listing.
     */
    private void rebuildContactListing() {
        ComplexContactDao listing = AppDatabase.shared().complexContactModel();
        listing.insertGroupAttrs();
        listing.insertPositionAttrs();
        listing.insertPhoneAttrs();
        listing.insertEmailAttrs();
    }

    private void markFavorites(List<Favorite> favorites) {
        ComplexContactDao listing = AppDatabase.shared().complexContactModel();
        // A null favourites reply skips the whole step, clearRemovedFavorites included.
        if (favorites != null) {
            // The favorite table holds this reply's favourites by now.
            listing.clearRemovedFavorites();
            for (Favorite favorite : favorites) {
                ComplexContact row = listing.getComplexContact(favorite.getFavoriteContactId());
                // Rows already marked are not rewritten, and favourites with no listing row are
                // skipped.
                if (row != null && !row.isFavorite()) {
                    row.setFavorite(true);
                    listing.insert(row);
                }
            }
        }
    }

    private void step(String name) {
        if (syncHelper != null) {
            // Every step is reported with the Periodic type, whether the run is full, forced or a
            // reload.
            syncHelper.broadcastStep(context, SyncHelper.SyncType.Periodic, "directory: " + name);
        }
    }

    /**
     * Writes the changes of a "changes since" reply as the parser reports them; groups and group
     * members are written together by finish().
     */
    private class ChangeApplier implements AttributeCallback {
        private final long syncId;
        private final GroupStore groups;
        /**
         * Group members are only collected here; finish writes them after the groups are flushed.
         */
        private final List<GroupMemberAndProps> changedMembers = new ArrayList<>();
        private final List<GroupMemberAndProps> deletedMembers = new ArrayList<>();

        ChangeApplier(long syncId) {
            this.syncId = syncId;
            groups = new GroupStore(AppSession.getInstance().getOffTopGroups(), contactId, syncId);
        }

        @Override
        public void onContactsChanged(List<ContactAndProps> contacts) {
            // Contacts are written as each batch arrives, not buffered like group members.
            new GroupContactBatchHandler(syncId, contactId).onContactsBatch(contacts);
            stats.count(SyncTable.CONTACT, 0, contacts.size());
        }

        @Override
        public void onGroupsDeleted(List<Long> groupIds) {
            AppDatabase db = AppDatabase.shared();
            db.applicationModel().deleteByGroupIds(groupIds);
            db.accessTypeModel().deleteByGroupIds(groupIds);
            db.statusTypeModel().deleteByGroupIds(groupIds);
            db.groupModel().deleteByGroupIds(groupIds);
        }

        @Override
        public void onGroupAdded(ParsedGroup group) {
            // Added and changed groups replay into the same store; only the stats slot differs.
            group.replayTo(groups);
            stats.count(SyncTable.GROUPS, 1, 0);
        }

        @Override
        public void onGroupChanged(ParsedGroup group) {
            group.replayTo(groups);
            stats.count(SyncTable.GROUPS, 0, 1);
        }

        @Override
        public void onGroupMemberChanged(GroupMemberAndProps member) {
            changedMembers.add(member);
        }

        @Override
        public void onGroupMemberDeleted(GroupMemberAndProps member) {
            deletedMembers.add(member);
        }

        void finish() {
            groups.flush();
            AppDatabase db = AppDatabase.shared();
            if (!changedMembers.isEmpty()) {
                db.groupMemberModel().insertWithProps(syncId, changedMembers);
                stats.count(SyncTable.GROUP_MEMBER, 0, changedMembers.size());
            }
            // Deletions run after the inserts of the same reply.
            if (!deletedMembers.isEmpty()) db.groupMemberModel().deleteWithProps(deletedMembers);
        }
    }
}
