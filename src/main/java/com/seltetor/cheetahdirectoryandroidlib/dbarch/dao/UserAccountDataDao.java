/*
 * Room queries for the user_account_data table, whose reads look only at id 1.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData;

import java.util.List;

/**
 * The signed-in account's single row (table user_account_data).
 */
@Dao
public abstract class UserAccountDataDao implements IRemovable {

    /**
     * REPLACE works on the id key, so inserting an entity with id 1 overwrites the stored account
     * row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(UserAccountData value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends UserAccountData> values);

    /**
     * Returns null when no row has id 1. Rows with any other id are never read.
     */
    @Query("SELECT * FROM user_account_data WHERE id = 1")
    public abstract UserAccountData getUserAccountData();

    /**
     * Returns the same row as getUserAccountData, queried again whenever user_account_data changes
     * while the LiveData is observed.
     */
    @Query("SELECT * FROM user_account_data WHERE id = 1")
    public abstract LiveData<UserAccountData> getUserAccountDataLD();

    @Query("DELETE FROM user_account_data")
    public abstract void deleteUserAccountData();

    /**
     * Runs the same SQL as deleteUserAccountData. This method is the IRemovable entry point.
     */
    @Override
    @Query("DELETE FROM user_account_data")
    public abstract void removeAllData();
}
