/*
 * Declares Room access to the favorite table, where contactId holds the owning user and
 * favoriteContactId the contact marked as a favourite. It offers upserts, lookups per user, a
 * delete by favoriteId and the full wipe that IRemovable asks for.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Favorite;

import java.util.List;

/**
 * The user's favourite contacts (table favorite).
 */
@Dao
public abstract class FavoriteDao implements IRemovable {

    /**
     * On a key conflict the existing row is replaced, so saving a favourite again overwrites its
     * default email, SMS and phone attribute ids.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(Favorite value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends Favorite> values);

    /**
     * The user's favourite entry for that contact, or null.
     */
    @Query("SELECT * FROM favorite WHERE contactId = :userId AND favoriteContactId = :favoriteContactId LIMIT 1")
    public abstract Favorite getFavorite(Long userId, Long favoriteContactId);

    /**
     * Returns every favourite of the user, or an empty list when there are none.
     */
    @Query("SELECT * FROM favorite WHERE contactId = :userId")
    public abstract List<Favorite> getFavorites(Long userId);

    /**
     * Deletes by the favourite's own id, not by user or contact id.
     */
    @Query("DELETE FROM favorite WHERE favoriteId = :favoriteId")
    public abstract void deleteFavorite(long favoriteId);

    @Override
    @Query("DELETE FROM favorite")
    public abstract void removeAllData();
}
