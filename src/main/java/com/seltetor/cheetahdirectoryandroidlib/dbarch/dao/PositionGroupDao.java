/*
 * Declares Room access to the position_group table. It covers replace-on-conflict inserts, one
 * group's rows sorted by name without regard to case, deletion for a whole list of group ids, and
 * a full wipe that fulfils IRemovable.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionGroup;

import java.util.List;

/**
 * Position groups (table position_group).
 */
@Dao
public abstract class PositionGroupDao implements IRemovable {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(PositionGroup value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends PositionGroup> values);

    /**
     * COLLATE NOCASE sorts "alpha" before "Beta", while the default binary order would put "Beta"
     * first because uppercase codes are lower. NOCASE folds only ASCII letters.
     */
    @Query("SELECT * FROM position_group WHERE groupId = :groupId ORDER BY name COLLATE NOCASE")
    public abstract List<PositionGroup> getPositionGroups(long groupId);

    /**
     * Room expands :groupIds into one placeholder per list element each time the method is called.
     */
    @Query("DELETE FROM position_group WHERE groupId IN (:groupIds)")
    public abstract void deleteByGroupIds(List<Long> groupIds);

    @Override
    @Query("DELETE FROM position_group")
    public abstract void removeAllData();
}
