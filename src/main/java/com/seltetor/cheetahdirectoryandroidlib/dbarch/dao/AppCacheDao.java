/*
 * Room access to the app_cache table: rows are written by insert or update, both replacing on
 * conflict, looked up by applicationId, and wiped by removeAllData as the IRemovable hook.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppCacheProxy;

@Dao
public interface AppCacheDao extends IRemovable {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppCacheProxy value);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateAppCache(AppCacheProxy appCacheProxy);

    @Override
    @Query(" DELETE FROM app_cache ")
    void removeAllData();

    /**
     * With no matching row Room returns null.
     */
    @Query(" SELECT * FROM app_cache WHERE applicationId = :applicationId ")
    AppCacheProxy getAppCacheByApplicationId(long applicationId);
}
