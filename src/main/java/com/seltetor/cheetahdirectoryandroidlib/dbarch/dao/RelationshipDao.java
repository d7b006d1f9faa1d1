/*
 * Declares the Room operations on the relationship table: inserts of one row or a list that
 * replace on conflict, deletion of given rows, clearing the table, and pruning rows that a sync
 * did not report.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Relationship;

import java.util.List;

/**
 * Relationships between contacts inside a group (table relationship).
 */
@Dao
public abstract class RelationshipDao extends BaseAbsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(Relationship value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends Relationship> values);

    @Delete
    public abstract void delete(List<? extends Relationship> relationships);

    /**
     * A row survives only if its key, joined as relationshipId-contactId-groupId (for example
     * 5-12-3), matches a synced_model entry with this sync_id and modelName 'relationship'; with
     * no such entries, every row is deleted.
     */
    @Override
    @Query("DELETE FROM relationship WHERE relationship.relationshipId || '-' || relationship.contactId || '-' || relationship.groupId NOT IN (SELECT s.model_id || '-' || s.contact_id || '-' || s.group_id FROM synced_model s WHERE s.sync_id = :sync_id AND s.modelName = 'relationship')")
    public abstract void deleteByAbsentFromSync(long sync_id);

    @Override
    @Query("DELETE FROM relationship")
    public abstract void removeAllData();
}
