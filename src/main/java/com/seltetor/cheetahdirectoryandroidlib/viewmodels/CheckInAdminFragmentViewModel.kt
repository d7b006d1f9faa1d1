/*
 * Exposes the admin check-in rows, ordered by day, as paged LiveData, and the per-day statistics,
 * both read through the same check-in DAO of the inherited database.
 */
package com.seltetor.cheetahdirectoryandroidlib.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CalendarStats
import appbase.AppViewModel

/**
 * The admin check-in list by day, and its rows per day.
 */
class CheckInAdminFragmentViewModel(application: Application) : AppViewModel(application) {

    fun getCalendarItems(): LiveData<PagedList<CheckInItem.WithCalPagingInfo>> {
        // Each call builds a separate LiveData that loads 50 rows per page, so calling it again
        // starts a fresh list.
        return LivePagedListBuilder(db.checkInItemModel().getAllAdminItemsByDate(), 50).build()
    }

    fun getCalendarAdminStats(): LiveData<List<CalendarStats>> = db.checkInItemModel().getCalendarAdminStats()
}
