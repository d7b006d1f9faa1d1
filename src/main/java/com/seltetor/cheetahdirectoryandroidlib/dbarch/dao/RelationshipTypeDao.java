/*
 * Declares Room operations on the relationshiptype table: inserts of one or many rows that replace
 * on conflict, deletion by owning group ids, and clearing the table for IRemovable.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RelationshipType;

import java.util.List;

/**
 * Relationship types of the groups (table relationshiptype).
 */
@Dao
public abstract class RelationshipTypeDao implements IRemovable {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(RelationshipType value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends RelationshipType> values);

    /**
     * Each id in groupIds becomes its own bound placeholder; an empty list matches no row and
     * deletes nothing.
     */
    @Query("DELETE FROM relationshiptype WHERE groupId IN (:groupIds)")
    public abstract void deleteByGroupIds(List<Long> groupIds);

    @Override
    @Query("DELETE FROM relationshiptype")
    public abstract void removeAllData();
}
