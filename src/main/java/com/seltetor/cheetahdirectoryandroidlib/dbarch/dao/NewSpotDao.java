/*
 * Declares access to the new_spot table: it upserts one spot or many, reads all spots sorted by
 * name, and clears the table through the removal contract it implements.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NewSpot;

import java.util.List;

/**
 * Groups the user may join, as the last sync found them (table new_spot).
 */
@Dao
public abstract class NewSpotDao implements IRemovable {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(NewSpot value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends NewSpot> values);

    /**
     * NOCASE folds only ASCII letters, so "apple" sorts before "Banana"; rows with a NULL name
     * come first.
     */
    @Query("SELECT * FROM new_spot ORDER BY name COLLATE NOCASE")
    public abstract List<NewSpot> getNewSpots();

    @Override
    @Query("DELETE FROM new_spot")
    public abstract void removeAllData();
}
