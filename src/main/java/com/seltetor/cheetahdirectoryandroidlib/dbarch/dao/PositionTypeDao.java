/*
 * Declares Room access to the position_type table. It provides replace-on-conflict inserts, one
 * group's types sorted by name without regard to case, deletion for a list of group ids, and a
 * full wipe that fulfils IRemovable.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionType;

import java.util.List;

/**
 * Position types of the groups (table position_type).
 */
@Dao
public abstract class PositionTypeDao implements IRemovable {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(PositionType value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends PositionType> values);

    /**
     * COLLATE NOCASE puts "apple" before "Banana", where binary order would reverse them. Only
     * ASCII letters are folded.
     */
    @Query("SELECT * FROM position_type WHERE groupId = :groupId ORDER BY name COLLATE NOCASE")
    public abstract List<PositionType> getPositionTypes(long groupId);

    /**
     * Room expands :groupIds into as many placeholders as the list has elements, once per call.
     */
    @Query("DELETE FROM position_type WHERE groupId IN (:groupIds)")
    public abstract void deleteByGroupIds(List<Long> groupIds);

    @Override
    @Query("DELETE FROM position_type")
    public abstract void removeAllData();
}
