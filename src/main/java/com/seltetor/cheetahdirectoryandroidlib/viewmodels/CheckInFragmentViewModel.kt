/*
 * Serves the check-in screen from the database: a group's check-in admin application ids and their
 * count, and a paged calendar of check-in items with stats.
 */
package com.seltetor.cheetahdirectoryandroidlib.viewmodels

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.seltetor.cheetahdirectoryandroidlib.dbarch.columnsubset.AdminAppNumTuple
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem

import appbase.AppViewModel

class CheckInFragmentViewModel (application:Application):AppViewModel(application){
    /**
     * This is lateinit and set only by geAdminApplicationIds. Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adminAppIds: LiveData<List<Long>>

    lateinit var adminAppsCount: LiveData<AdminAppNumTuple>

    fun geAdminApplicationIds(groupId: Long):LiveData<List<Long>>{
        // Each call replaces the field with a new LiveData, and observers of the previous one stay
        // on that one.
        adminAppIds = db.applicationModel().loadCheckInAdminApplications(groupId)
        return adminAppIds
    }

    fun getHasAdminApplication(groupId: Long):LiveData<AdminAppNumTuple>{
        // The same rule applies here: this is set only here, and each call swaps in a new
        // LiveData.
        adminAppsCount = db.applicationModel().countCheckInAdminApplications(groupId)
        return adminAppsCount
    }

    fun getCalendarItems(): LiveData<PagedList<CheckInItem.WithCalPagingInfo>> {
        val dataSourceFactory = db.checkInItemModel().getAllItemsByDate()
        // Pages hold 50 items, as in the other calendar view model.
        return LivePagedListBuilder(dataSourceFactory, 50).build()
    }

    fun getCalendarStats() = db.checkInItemModel().getCalendarStats()

}
