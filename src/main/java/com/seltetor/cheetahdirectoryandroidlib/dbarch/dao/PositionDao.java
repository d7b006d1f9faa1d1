/*
 * Declares the Room access for the position table. It offers replace-on-conflict inserts of one
 * row or a list, a lookup of the rows that belong to one contact id, and a full wipe that fulfils
 * IRemovable. The SQL binding is written out in PositionDao_Impl.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Position;

import java.util.List;

/**
 * Positions contacts hold (table position).
 */
@Dao
public abstract class PositionDao implements IRemovable {

    /**
     * A row that clashes with an existing row on a unique key replaces that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(Position value);

    /**
     * The whole list is written in one transaction, so a failure on any element undoes the
     * elements written before it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends Position> values);

    /**
     * Room fills :contactId from the parameter, and no matching rows gives an empty list.
     */
    @Query("SELECT * FROM position WHERE contactId = :contactId")
    public abstract List<Position> getPositionsByContactId(long contactId);

    @Override
    @Query("DELETE FROM position")
    public abstract void removeAllData();
}
