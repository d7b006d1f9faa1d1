/*
 * Declares the data-access contract for the attribute table. It offers inserts of one or many rows
 * that replace on conflict, and a lookup of every row for one contact. It also deletes rows for a
 * list of contact ids and wipes the whole table to meet IRemovable.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Attribute;

import java.util.List;

/**
 * Contact attributes (table attribute).
 */
@Dao
public abstract class AttributeDao implements IRemovable {

    /**
     * REPLACE means a new row whose key collides with an existing one removes the old row first,
     * so the insert never fails on the conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(Attribute value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends Attribute> values);

    @Query("SELECT * FROM attribute WHERE contactId = :contactId")
    public abstract List<Attribute> getAttributesByContactId(long contactId);

    @Query("DELETE FROM attribute WHERE contactId IN (:contactIds)")
    public abstract void deleteByContactIds(List<Long> contactIds);

    @Override
    @Query("DELETE FROM attribute")
    public abstract void removeAllData();
}
