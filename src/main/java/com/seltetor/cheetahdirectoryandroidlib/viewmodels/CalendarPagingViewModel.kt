/*
 * Builds the calendar screen's data from the database's sub-item model: a paged list of dated
 * items and matching statistics. Both calls normalise their filters the same way before querying.
 */
package com.seltetor.cheetahdirectoryandroidlib.viewmodels

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem

import java.util.Locale

import appbase.AppViewModel

class CalendarPagingViewModel(application: Application) : AppViewModel(application){

    var contactList: LiveData<PagedList<AppSubItem>>? = null

    fun getCalendarItems(groupId: Long?, subType: String?, dateFrom: String?, dateTo: String?, mineOnly: Boolean): LiveData<PagedList<AppSubItem.WithCalPagingInfo>> {
        // A null groupId becomes -1. Null strings become empty, and other strings are lowercased
        // with Locale.ROOT so that the device language cannot change the case mapping.
        val dataSourceFactory =
            db.appSubItemModel().getAllItemsByDate(groupId?: -1L,
                subType?.lowercase(Locale.ROOT) ?: "",
                dateFrom?.lowercase(Locale.ROOT) ?: "",
                dateTo?.lowercase(Locale.ROOT) ?: "",
                mineOnly)

        // Loads pages of 50 items as the list is scrolled.
        return LivePagedListBuilder(dataSourceFactory, 50).build()
    }

    /**
     * Applies the same defaults and lowercasing as getCalendarItems, so the same arguments reach
     * both queries.
     */
    fun getCalendarStats(groupId: Long?, subType: String?, dateFrom: String?, dateTo: String?, mineOnly: Boolean) = db.appSubItemModel().getCalendarStats(
        groupId?: -1L,
        subType?.lowercase(Locale.ROOT) ?: "",
        dateFrom?.lowercase(Locale.ROOT) ?: "",
        dateTo?.lowercase(Locale.ROOT) ?: "",
        mineOnly)

}
