/*
 * Gives the profile screen the stored applications whose type is PROFILE_EDIT, queried by that
 * type's name as LiveData.
 */
package com.seltetor.cheetahdirectoryandroidlib.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import appbase.AppViewModel
import apptypes.ApplicationType

/**
 * The profile-edit applications the profile screen offers.
 */
class ProfileViewModel(application: Application) : AppViewModel(application) {

    fun getProfileEditApplications(): LiveData<List<RApplication>> =
        db.applicationModel().getLiveDataApplicationsByAppType(ApplicationType.PROFILE_EDIT.typeName)
}
