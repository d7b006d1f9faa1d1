/*
 * Declares Room writes for the position_mapping table: replace-on-conflict inserts of one row or a
 * list, and a full wipe that fulfils IRemovable. No read query is declared.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionMapping;

import java.util.List;

/**
 * Position type to position group links (table position_mapping).
 */
@Dao
public abstract class PositionMappingDao implements IRemovable {

    /**
     * A mapping that clashes on a unique key overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(PositionMapping value);

    /**
     * The list is written inside a single transaction, so a failure part way through rolls back
     * the whole list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends PositionMapping> values);

    @Override
    @Query("DELETE FROM position_mapping")
    public abstract void removeAllData();
}
