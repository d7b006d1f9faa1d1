package com.seltetor.cheetahdirectoryandroidlib.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData
import appbase.AppViewModel

/**
 * The signed-in account for the navigation screens; emits again after each change of it.
 */
class NavigationListFragmentViewModel(application: Application) : AppViewModel(application) {

    val userAccountData: LiveData<UserAccountData> by lazy { db.userAccountData().getUserAccountDataLD() }
}
