/*
 * Declares Room access to the per-group rows of the feature table. It covers upserts and bulk
 * reads, plus lookups of single named switches whose group comes either from a group id or through
 * the application and check-in tables. It also deletes by group and does the full wipe IRemovable
 * requires. Each named lookup returns one row, or null when the group or the name has no match.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Feature;

import java.util.List;

/**
 * Feature switches per group (table feature). Feature names are compared ignoring case.
 */
@Dao
public abstract class FeatureDao implements IRemovable {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(Feature value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends Feature> values);

    @Query("SELECT * FROM feature")
    public abstract List<Feature> getAllFeatures();

    /**
     * Returns every feature of the group, or an empty list when it has none.
     */
    @Query("SELECT * FROM feature WHERE groupId = :groupId")
    public abstract List<Feature> getFeaturesByGroupId(long groupId);

    /**
     * Features of the group the check-in application belongs to.
     */
    @Query("SELECT f.* FROM feature f WHERE f.groupId = (SELECT a.groupId FROM check_in_items ci JOIN application a ON a.applicationId = ci.applicationId WHERE ci.registrationId = :registrationId AND ci.applicationId = :applicationId LIMIT 1)")
    public abstract LiveData<List<Feature>> getFeaturesByRegistrationIdLiveData(long registrationId, long applicationId);

    /**
     * A null groupId matches nothing, so the result is null.
     */
    @Query("SELECT * FROM feature WHERE groupId = :groupId AND LOWER(name) = LOWER('selfCheckInNoGPS') LIMIT 1")
    public abstract Feature getNoGPSFeatureByGroupId(Long groupId);

    /**
     * The application id arrives as text and is cast to INTEGER to compare with
     * application.applicationId, so '42' finds application 42. An unknown application leaves the
     * group NULL and the result null.
     */
    @Query("SELECT * FROM feature WHERE groupId = (SELECT a.groupId FROM application a WHERE a.applicationId = CAST(:applicationId AS INTEGER)) AND LOWER(name) = LOWER('selfCheckInNoGPS') LIMIT 1")
    public abstract Feature getNoGPSFeatureByApplicationId(String applicationId);

    @Query("SELECT * FROM feature WHERE groupId = :groupId AND LOWER(name) = LOWER('hideSelfCheckIn') LIMIT 1")
    public abstract Feature getHideSelfCheckInFeature(Long groupId);

    @Query("SELECT * FROM feature WHERE groupId = :groupId AND LOWER(name) = LOWER('hideMembershipCard') LIMIT 1")
    public abstract Feature getHideMembershipCardFeature(Long groupId);

    /**
     * Here applicationId is already numeric, so it is compared without a cast.
     */
    @Query("SELECT * FROM feature WHERE groupId = (SELECT a.groupId FROM application a WHERE a.applicationId = :applicationId) AND LOWER(name) = LOWER('selfCheckInAutomaticBeacon') LIMIT 1")
    public abstract Feature getSelfCheckinAutomaticBeaconFeatureByApplicationId(long applicationId);

    /**
     * The group comes from one check-in item of this registration, picked without ORDER BY. If the
     * registration has items under several applications, any one of their groups may be used.
     */
    @Query("SELECT * FROM feature WHERE groupId = (SELECT a.groupId FROM application a JOIN check_in_items ci ON ci.applicationId = a.applicationId WHERE ci.registrationId = :registrationId LIMIT 1) AND LOWER(name) = LOWER('selfCheckInUUID') LIMIT 1")
    public abstract Feature getBeaconUUIDFeatureByRegistrationId(long registrationId);

    /**
     * Room expands the list into one placeholder per id, so [3, 5] becomes IN (?,?); an empty list
     * deletes nothing.
     */
    @Query("DELETE FROM feature WHERE groupId IN (:groupIds)")
    public abstract void deleteByGroupIds(List<Long> groupIds);

    @Override
    @Query("DELETE FROM feature")
    public abstract void removeAllData();
}
