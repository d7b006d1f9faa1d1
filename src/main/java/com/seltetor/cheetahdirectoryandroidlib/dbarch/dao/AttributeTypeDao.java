/*
 * Room data access for attribute types: single and list inserts that replace on conflict, a read
 * of every row, a delete by owning group ids, and a full wipe through IRemovable.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeType;

import java.util.List;

/**
 * Attribute types of the groups (table attributetype).
 */
@Dao
public abstract class AttributeTypeDao implements IRemovable {

    /**
     * With REPLACE, a row that clashes with the new one on a key is overwritten instead of failing
     * the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(AttributeType value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends AttributeType> values);

    @Query("SELECT * FROM attributetype")
    public abstract List<AttributeType> getAttributeTypes();

    /**
     * One bound placeholder is built per list element, so the size of the list sets the shape of
     * the statement.
     */
    @Query("DELETE FROM attributetype WHERE groupId IN (:groupIds)")
    public abstract void deleteByGroupIds(List<Long> groupIds);

    @Override
    @Query("DELETE FROM attributetype")
    public abstract void removeAllData();
}
