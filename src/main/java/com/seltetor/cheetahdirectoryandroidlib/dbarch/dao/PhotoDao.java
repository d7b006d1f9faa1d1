/*
 * Declares access to the photo table: it upserts photos, finds one by photoId, lists a contact's
 * photos by descending uploadDateTime, and clears the table.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Photo;

import java.util.List;

/**
 * Contact photos (table photo).
 */
@Dao
public abstract class PhotoDao implements IRemovable {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(Photo value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends Photo> values);

    /**
     * Gives null when no row matches, including for a null photoId, because = NULL is never true
     * in SQL.
     */
    @Query("SELECT * FROM photo WHERE photoId = :photoId")
    public abstract Photo getPhotoByPhotoId(Long photoId);

    @Query("SELECT * FROM photo WHERE contactId = :contactId ORDER BY uploadDateTime DESC")
    public abstract List<Photo> getPhotosByContactId(long contactId);

    @Override
    @Query("DELETE FROM photo")
    public abstract void removeAllData();
}
