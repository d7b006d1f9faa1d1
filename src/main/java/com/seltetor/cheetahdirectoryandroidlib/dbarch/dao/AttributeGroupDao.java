/*
 * Room data access for the attributegroup table: list inserts that replace on conflict, list
 * deletes, a full wipe, a sweep of the rows a given sync did not report, and a lookup of a
 * contact's private groups.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeGroup;

import java.util.List;

@Dao
public abstract class AttributeGroupDao extends BaseAbsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends AttributeGroup> value);

    @Delete
    public abstract void delete(List<? extends AttributeGroup> value);

    @Override
    @Query(" DELETE FROM attributegroup ")
    public abstract void removeAllData();

    /**
     * Each row's key is attributeGroupId-contactId-groupId, for example 5-7-9, and it is compared
     * with model_id-contact_id-group_id of this sync's synced_model rows. If any part of a row's
     * key is NULL, the whole key is NULL, NOT IN never matches it, and the row stays.
     */
    @Override
    @Query("DELETE FROM attributegroup WHERE attributegroup.attributeGroupId || '-' || attributegroup.contactId"
            + " || '-' || attributegroup.groupId NOT IN (SELECT s.model_id || '-' || s.contact_id || '-' || s.group_id"
            + " FROM synced_model s WHERE s.sync_id = :sync_id AND s.modelName = 'attributegroup')")
    public abstract void deleteByAbsentFromSync(long sync_id);

    /**
     * Returns only the rows that have isPrivate = 1 and belong to the given contact.
     */
    @Query("SELECT ag.* FROM attributegroup ag WHERE isPrivate = 1 AND contactId = :contact_id")
    public abstract List<AttributeGroup> getPrivateAttributes(long contact_id);
}
