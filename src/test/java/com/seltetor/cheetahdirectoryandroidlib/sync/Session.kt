package com.seltetor.cheetahdirectoryandroidlib.sync

import android.os.Bundle
import io.realm.Realm
import app.homepage.RegisterUserTask
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import android.content.ContentProvider
import preferences.PreferencesManager
import server.DirectoryServer
import start.AppRun

/** The state activation leaves (ActivationFragment after RegisterUserTask): a stored session and a full sync requested. */
object Session {
    /** A new app process and a fresh install: the statics that outlive a Robolectric test are dropped. */
    private fun freshInstall() {
        AppRun.freshProcess()
        Realm.getDefaultInstance().run { beginTransaction(); deleteAll(); commitTransaction() }
    }

    fun activate(server: DirectoryServer, login: String): Bundle {
        freshInstall()
        // Robolectric starts no manifest provider at process start, as a phone does; iconics' one sets up its fonts.
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName("com.mikepenz.iconics.IconicsContentProvider") as Class<ContentProvider>)
        assertTrue(DirectoryApi.authenticate(login).isSuccessful)
        val prefs = PreferencesManager()
        prefs.saveActivation(PreferencesManager.ActivationMethod.EMAIL, login)
        assertTrue(RegisterUserTask("activation", server.lastCode(login), login, "email", null, null).execute3())
        prefs.markActivated()
        SyncHelper.requestFullSync(RuntimeEnvironment.getApplication(), session())
        return session()
    }

    /** The session extras the app's screens pass with a sync request. */
    fun session() = Bundle().apply {
        putString("token", PreferencesManager.getDecryptedApiToken())
        putLong("myContactId", PreferencesManager().contactId!!)
    }
}
