package com.seltetor.cheetahdirectoryandroidlib.sync

import android.os.Bundle
import androidx.room.RoomDatabase
import io.realm.Realm
import app.homepage.RegisterUserTask
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import android.content.ContentProvider
import preferences.PreferencesManager
import server.DirectoryServer

/** The state activation leaves (ActivationFragment after RegisterUserTask): a stored session and a full sync requested. */
object Session {
    /** A new app process and a fresh install: the statics that outlive a Robolectric test are dropped. */
    private fun freshInstall() {
        for ((cls, fields) in listOf(
            "preferences.PreferencesManager" to listOf("prefs", "prefsSnapshot"),
            "com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase" to listOf("instance"),
            "com.seltetor.cheetahdirectoryandroidlib.NavigationActivity" to listOf("activeCount"),
            "com.seltetor.cheetahdirectoryandroidlib.sync.SyncService" to listOf("syncAdapter"),
            "com.seltetor.cheetahdirectoryandroidlib.BaseCheetahHostActivity" to listOf("token", "hasSynced"))) {
            for (f in fields) Class.forName(cls).getDeclaredField(f).apply {
                isAccessible = true
                (get(null) as? RoomDatabase)?.close()
                set(null, when (type) { Boolean::class.javaPrimitiveType -> false; Int::class.javaPrimitiveType -> 0; else -> null })
            }
        }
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
