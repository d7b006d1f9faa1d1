package com.seltetor.cheetahdirectoryandroidlib.viewmodels

import android.app.Application
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.paging.DataSource
import androidx.paging.PagedList
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import appbase.AppViewModel
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * The activity feed as a stream of paged lists: a new list whenever the stored posts change.
 */
class FeedListingViewModel(application: Application) : AppViewModel(application) {

    /** Set while a feed sync asked for by pull-to-refresh is running. */
    var isRefreshing = false

    /**
     * Posts of the given feed applications (all when null), of a group (all when null), of the
     * group picked in the filter and of the picked type (no filter when null). The first list is
     * loaded on the subscribing thread; pages load on the I/O executor and are announced on the
     * main thread.
     */
    fun getAppSubItems(appIds: LongArray?, groupId: Long?, groupFilter: String?, typeFilter: String?): Flowable<PagedList<AppSubItem>> {
        val factory = db.appSubItemModel().getFeedItems(appIds == null, appIds ?: LongArray(0), groupId ?: -1L,
            groupFilter ?: "", typeFilter ?: "")
        val config = PagedList.Config.Builder().setPageSize(PAGE_SIZE).setEnablePlaceholders(false).build()
        return Flowable.create({ emitter ->
            var current: DataSource<Int, AppSubItem>? = null
            lateinit var onInvalidated: DataSource.InvalidatedCallback
            val emitNew = {
                current?.removeInvalidatedCallback(onInvalidated)
                val source = factory.create()
                source.addInvalidatedCallback(onInvalidated)
                current = source
                if (!emitter.isCancelled) {
                    emitter.onNext(PagedList.Builder(source, config)
                        .setFetchExecutor(ArchTaskExecutor.getIOThreadExecutor())
                        .setNotifyExecutor(ArchTaskExecutor.getMainThreadExecutor())
                        .build())
                }
            }
            onInvalidated = DataSource.InvalidatedCallback {
                ArchTaskExecutor.getIOThreadExecutor().execute { emitNew() }
            }
            emitter.setCancellable { current?.removeInvalidatedCallback(onInvalidated) }
            emitNew()
        }, BackpressureStrategy.LATEST)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
