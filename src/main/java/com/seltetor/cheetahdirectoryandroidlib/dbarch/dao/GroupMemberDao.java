/*
 * Data access for the groupmember table, plus batch writes that also touch related tables. The two
 * transactional methods flatten a list of members with their properties into three lists. They
 * pass those lists to this DAO and to the attribute-group, relationship and synced-model DAOs from
 * AppDatabase.shared(), so each batch commits or rolls back as a whole. The remaining methods are
 * single-table queries: lookups between extUserId and contactId within a group, a live per-contact
 * list, bulk deletes, and a cleanup keyed on sync records.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeGroup;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.GroupMember;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.GroupMemberAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Relationship;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.SyncedModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@Dao
public abstract class GroupMemberDao extends BaseAbsDao {

    /**
     * Deletes each member together with every attribute group and relationship carried on its
     * entry. The three deletes share one transaction, so a failure in a later delete also undoes
     * the member deletions. The LinkedLists collect items whose total count is unknown until every
     * entry is read.
     */
    @Transaction
    public void deleteWithProps(List<GroupMemberAndProps> pvos) {
        List<GroupMember> members = new ArrayList<>(pvos.size());
        List<AttributeGroup> attrGroups = new LinkedList<>();
        List<Relationship> relationships = new LinkedList<>();

        for (GroupMemberAndProps pvo : pvos) {
            members.add(pvo.member);
            attrGroups.addAll(pvo.attrGroups);
            relationships.addAll(pvo.relationships);
        }

        delete(members);
        AppDatabase.shared()
                .attributeGroupModel()
                .delete(attrGroups);
        AppDatabase.shared()
                .relationshipModel()
                .delete(relationships);
    }

    /**
     * Inserts members, attribute groups and relationships. After each insert it records
     * SyncedModel rows built from syncId and the rows just written. deleteByAbsentFromSync
     * compares against those groupmember records, so a member inserted here survives that cleanup
     * for the same syncId. A null attrGroups or relationships on an entry is skipped.
     */
    @Transaction
    public void insertWithProps(long syncId, List<GroupMemberAndProps> pvos) {
        List<GroupMember> members = new ArrayList<>(pvos.size());
        List<AttributeGroup> attrGroups = new LinkedList<>();
        List<Relationship> relationships = new LinkedList<>();

        for (GroupMemberAndProps pvo : pvos) {
            members.add(pvo.member);
            if (pvo.attrGroups != null) attrGroups.addAll(pvo.attrGroups);
            if (pvo.relationships != null)
                relationships.addAll(pvo.relationships);
        }

        insert(members);
        List<SyncedModel> syncMembers = SyncedModel.from(syncId, members);
        AppDatabase.shared()
                .syncedModelDao()
                .insert(syncMembers);

        AppDatabase.shared()
                .attributeGroupModel()
                .insert(attrGroups);

        List<SyncedModel> syncAttrGroups = SyncedModel.from(syncId, attrGroups);
        AppDatabase.shared()
                .syncedModelDao()
                .insert(syncAttrGroups);

        AppDatabase.shared()
                .relationshipModel()
                .insert(relationships);

        List<SyncedModel> syncRelationships = SyncedModel.from(syncId, relationships);
        AppDatabase.shared()
                .syncedModelDao()
                .insert(syncRelationships);
    }

    @Delete
    public abstract void delete(List<GroupMember> groupMembers);

    /**
     * With REPLACE, a member that conflicts with a stored row overwrites it instead of failing the
     * batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<GroupMember> members);

    /**
     * Gives null when no row matches. If several rows match, only the first is used.
     */
    @Query("  SELECT contactId" +
            "  FROM groupmember" +
            "  WHERE extUserId = :extUserId AND groupId = :groupId ")
    public abstract Long getContactId(String extUserId, Long groupId);

    @Query("  SELECT extUserId" +
            "  FROM groupmember" +
            "  WHERE contactId = :contactId AND groupId = :groupId ")
    public abstract String getExtUserId(Long contactId, Long groupId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(GroupMember groupMember);

    @Query("  SELECT *" +
            "  FROM groupmember" +
            "  WHERE contactId = :contactId")
    public abstract LiveData<List<GroupMember>> getMyGroupMembers(Long contactId);

    @Query("DELETE FROM groupmember")
    public abstract void deleteAll();

    @Query("DELETE FROM groupmember WHERE groupId IN (:groupIds)")
    public abstract void deleteByGroupIds(List<Long> groupIds);

    /**
     * Keeps memberships only in top-level groups: a group whose topLevelGroupId is itself, or a
     * group with no parent. A member of group 7 with topLevelGroupId 7 is kept; a member of group
     * 9 under parent 7 is dropped.
     */
    @Query("  SELECT gm.*" +
            "  FROM groupmember gm" +
            "  JOIN groups g ON gm.groupId = g.groupId" +
            "  WHERE contactId IN (:contactIds) " +
            " AND (g.topLevelGroupId = g.groupId" +
            "       OR g.parentGroupId IS NULL" +
            "     ) ")
    public abstract List<GroupMember> getTopGroupMembersByContactIds(Long[] contactIds);

    /**
     * Builds the text key groupMemberId-contactId-groupId for each member and deletes members
     * whose key is absent from this sync's 'groupmember' records. For id 5, contact 12 and group 3
     * the key is '5-12-3'. The dashes keep 1-23 and 12-3 distinct.
     */
    @Override
    @Query("   DELETE FROM groupmember" +
            "   WHERE" +
            "   groupmember.groupMemberId" +
            "   || '-' || groupmember.contactId" +
            "   || '-' || groupmember.groupId" +
            "   NOT IN" +
            "   (" +
            "   SELECT s.model_id || '-' || s.contact_id || '-' || s.group_id " +
            "   FROM synced_model s " +
            "   WHERE s.sync_id = :sync_id " +
            "   AND s.modelName = 'groupmember'" +
            "   )  " +
            "  ")
    public abstract void deleteByAbsentFromSync(long sync_id);

    /**
     * Runs the same full-table delete as deleteAll.
     */
    @Override
    @Query("DELETE FROM groupmember ")
    public abstract void removeAllData();
}
