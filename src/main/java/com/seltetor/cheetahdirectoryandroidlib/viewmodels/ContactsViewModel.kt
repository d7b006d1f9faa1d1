package com.seltetor.cheetahdirectoryandroidlib.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.ContactsStats
import appbase.AppViewModel

/**
 * The A-Z contact list and its letter counts, with the same filters: group, position type,
 * position group (null for all), favourites only, and a search text matched as word prefixes.
 */
class ContactsViewModel(application: Application) : AppViewModel(application) {

    fun getContacts(groupId: Long?, posTypeId: Long?, posGroupId: Long?, favoritesOnly: Boolean, search: String?): LiveData<PagedList<ComplexContact>> {
        val factory = db.complexContactModel().getAllContactsByAlpha(groupId ?: -1L, posTypeId ?: -1L, posGroupId ?: -1L,
            favoritesOnly, toMatchQuery(search))
        return LivePagedListBuilder(factory, PAGE_SIZE).build()
    }

    fun getContactsStats(groupId: Long?, posTypeId: Long?, posGroupId: Long?, favoritesOnly: Boolean, search: String?): LiveData<List<ContactsStats>> {
        return db.complexContactModel().getContactsStats(groupId ?: -1L, posTypeId ?: -1L, posGroupId ?: -1L,
            favoritesOnly, toMatchQuery(search))
    }

    companion object {
        private const val PAGE_SIZE = 50

        /**
         * Full-text query matching contacts that have a word starting with each typed word: "jo sm"
         * gives "jo* sm*". Characters with a meaning in the query syntax are dropped. Empty for no search.
         */
        fun toMatchQuery(search: String?): String {
            if (search == null) return ""
            return search.split(Regex("\\s+"))
                .map { it.replace(Regex("[\"*():^{}\\-]"), "") }
                .filter { it.isNotEmpty() }
                .joinToString(" ") { "$it*" }
        }
    }
}
