/*
 * Supplies the check-in map with one check-in item, loaded as either an admin or a regular item,
 * plus that registration's features indexed by name.
 */
package com.seltetor.cheetahdirectoryandroidlib.viewmodels

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Feature

import appbase.AppViewModel

class CheckInMapViewModel(application: Application): AppViewModel(application){
    var askedSystemForBluetooth = false

    /**
     * Holds whichever of the two item queries was called last.
     */
    var checkInItemLiveData: LiveData<CheckInItem?>? = null

    fun getCheckInAdminItem(registrationId: Long, applicationId: Long): LiveData<CheckInItem?> {
        val liveData = db.checkInItemModel().getCheckInAdminItemLD(registrationId, applicationId)
        checkInItemLiveData = liveData
        return liveData
    }

    fun getCheckInItem(registrationId: Long, applicationId: Long): LiveData<CheckInItem?> {
        val liveData = db.checkInItemModel().getCheckInItemLD(registrationId, applicationId)
        checkInItemLiveData = liveData
        return liveData
    }

    fun getFeaturesByFeatureName(registrationId: Long, applicationId: Long): LiveData<Map<String, Feature>>{
        val lldata = db.featureModel().getFeaturesByRegistrationIdLiveData(registrationId, applicationId)
        // The map is rebuilt from scratch on every emission of the features query. An empty list
        // gives an empty map.
        return Transformations.map(lldata){
            featuresList -> HashMap<String, Feature>().apply {
                featuresList.forEach {
                    // If two features share a name, the later one in the list replaces the earlier
                    // one.
                    feature-> this[feature.name] = feature
                }
            }
        }
    }
}
