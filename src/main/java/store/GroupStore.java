/*
 * Collects the parser's callbacks in memory and writes them to the Room database in one flush.
 * Each callback only appends to its buffer. flush inserts the groups first, then switches off the
 * remembered top-level groups, then writes the type tables, the applications with their sync
 * marks, and the members. It ends by clearing every buffer, so the same rows are not written
 * twice. Several flushes from one store share its sync id.
 */
package store;

import android.util.Log;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AccessType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Attribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.GroupMemberAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Photo;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionGroup;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionMapping;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RelationshipType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.StatusType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.SyncedModel;

import listeners.GroupDataListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Buffers what the group-feed parser reports and writes it to Room on flush(). Groups are keyed by
 * id (a group published twice is written once, with its last values). Top-level groups the user
 * had switched off stay off after the rewrite. Applications and members are marked with the sync
 * id, so a sweep of that sync id keeps them.
 */
public class GroupStore implements GroupDataListener {

    /**
     * Top-level group ids to switch off again after the groups are rewritten; null means none.
     */
    private final Set<Long> offTopGroups;
    private final Long accountId;
    private final long syncId;

    /**
     * Keyed by group id in a LinkedHashMap: a repeated id replaces the value but keeps the
     * position of its first arrival.
     */
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final List<Attribute> attributes = new ArrayList<>();
    private final List<Photo> photos = new ArrayList<>();
    private final List<AttributeType> attributeTypes = new ArrayList<>();
    private final List<AccessType> accessTypes = new ArrayList<>();
    private final List<PositionType> positionTypes = new ArrayList<>();
    private final List<PositionGroup> positionGroups = new ArrayList<>();
    private final List<PositionMapping> positionMappings = new ArrayList<>();
    private final List<RelationshipType> relationshipTypes = new ArrayList<>();
    private final List<StatusType> statusTypes = new ArrayList<>();
    private final List<RApplication> applications = new ArrayList<>();
    private final List<GroupMemberAndProps> members = new ArrayList<>();

    public GroupStore(Set<Long> offTopGroups, Long accountId) {
        // Without a given sync id, the current time in milliseconds is used, so two stores made in
        // the same millisecond share one.
        this(offTopGroups, accountId, System.currentTimeMillis());
    }

    public GroupStore(Set<Long> offTopGroups, Long accountId, long syncId) {
        this.offTopGroups = offTopGroups;
        this.accountId = accountId;
        this.syncId = syncId;
    }

    @Override
    public void onGroup(Group group) {
        // Groups that are null or have no id are dropped.
        if (group != null && group.getGroupId() != null) groups.put(group.getGroupId(), group);
    }

    @Override
    public void onAttributes(Long groupId, List<Attribute> list) {
        // The group id is not used; the list is appended as given, and a null list throws
        // NullPointerException.
        attributes.addAll(list);
    }

    @Override
    public void onPhotos(Long groupId, List<Photo> list) {
        photos.addAll(list);
    }

    @Override
    public void onAttributeTypes(Long groupId, List<AttributeType> list) {
        attributeTypes.addAll(list);
    }

    @Override
    public void onAccessTypes(Long groupId, List<AccessType> list) {
        accessTypes.addAll(list);
    }

    @Override
    public void onPositionTypes(Long groupId, List<PositionType> list) {
        positionTypes.addAll(list);
    }

    @Override
    public void onPositionGroups(Long groupId, List<PositionGroup> list) {
        positionGroups.addAll(list);
    }

    @Override
    public void onPositionMappings(Long groupId, List<PositionMapping> list) {
        positionMappings.addAll(list);
    }

    @Override
    public void onRelationshipTypes(Long groupId, List<RelationshipType> list) {
        relationshipTypes.addAll(list);
    }

    @Override
    public void onStatusTypes(Long groupId, List<StatusType> list) {
        statusTypes.addAll(list);
    }

    @Override
    public void onApplications(Long groupId, List<RApplication> list) {
        applications.addAll(list);
    }

    @Override
    public void onGroupMembers(Long groupId, List<GroupMemberAndProps> list) {
        // Unlike groups, members are not deduplicated, so a member reported twice is passed twice
        // to the insert.
        members.addAll(list);
    }

    public long getSyncId() {
        return syncId;
    }

    /**
     * Writes everything collected so far, then empties the buffers.
     */
    public synchronized void flush() {
        // Empty buffers are skipped, so a flush with nothing collected writes nothing and only
        // logs zero counts.
        AppDatabase db = AppDatabase.shared();
        if (!groups.isEmpty()) {
            db.groupModel().insert(new ArrayList<>(groups.values()));
            if (offTopGroups != null) {
                // Runs after the insert, so whatever the inserted rows carry is then overridden
                // for these groups. With offTopGroups {5}, a batch holding groups 5 and 7 turns
                // off 5 and its descendants, while a batch without 5 leaves group 5 untouched.
                for (Long topGroupId : offTopGroups) {
                    if (groups.containsKey(topGroupId)) db.groupModel().setIsOnForTopAndDescendants(topGroupId, false);
                }
            }
        }
        if (!attributeTypes.isEmpty()) db.attributeTypeModel().insert(attributeTypes);
        if (!attributes.isEmpty()) db.attributeModel().insert(attributes);
        if (!photos.isEmpty()) db.photoModel().insert(photos);
        if (!accessTypes.isEmpty()) db.accessTypeModel().insert(accessTypes);
        if (!statusTypes.isEmpty()) db.statusTypeModel().insert(statusTypes);
        if (!relationshipTypes.isEmpty()) db.relationshipTypeModel().insert(relationshipTypes);
        if (!positionTypes.isEmpty()) db.positionTypeModel().insert(positionTypes);
        if (!positionGroups.isEmpty()) db.positionGroupModel().insert(positionGroups);
        if (!positionMappings.isEmpty()) db.positionMappingModel().insert(positionMappings);
        if (!applications.isEmpty()) {
            db.applicationModel().insert(applications);
            // The sync marks are written right after the applications in the same flush, so every
            // inserted application gets one.
            db.syncedModelDao().insert(SyncedModel.from(syncId, applications));
        }
        // The sync id is passed with the members to their own insert rather than through
        // SyncedModel.
        if (!members.isEmpty()) db.groupMemberModel().insertWithProps(syncId, members);
        // The counts are read before the buffers are cleared below.
        Log.d("GroupStore", "Stored " + groups.size() + " groups, " + applications.size() + " applications and "
                + members.size() + " members for account " + accountId);

        // Clearing keeps a later flush from inserting these rows again; the offTopGroups set is
        // not touched.
        groups.clear();
        attributes.clear();
        photos.clear();
        attributeTypes.clear();
        accessTypes.clear();
        positionTypes.clear();
        positionGroups.clear();
        positionMappings.clear();
        relationshipTypes.clear();
        statusTypes.clear();
        applications.clear();
        members.clear();
    }
}
