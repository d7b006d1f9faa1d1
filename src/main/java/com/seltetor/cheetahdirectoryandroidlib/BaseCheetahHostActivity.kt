package com.seltetor.cheetahdirectoryandroidlib

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import preferences.PreferencesManager

/**
 * Root of every host activity: the signed-in session (contact id, token, names) and the sync and
 * Bluetooth broadcasts, which it hands to the hooks below.
 */
abstract class BaseCheetahHostActivity : AppCompatActivity() {

    @JvmField
    protected var myContactId: Long? = null

    @JvmField
    protected var firstName: String? = null

    @JvmField
    protected var lastName: String? = null

    private var receiverRegistered = false

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val app = DCApplication.instance
            when (intent.action) {
                app.getSyncStartedAction() -> onSyncStarted()
                app.getSyncStepFinishedAction() -> onGroupsSyncCompleted()
                app.getSyncFinishedAction() -> {
                    onSyncFinished()
                    handleIntent(intent)
                }
                app.getSyncErrorAction() -> handleIntent(intent)
                BluetoothAdapter.ACTION_STATE_CHANGED -> onBluetoothChanged(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadSession()
        val app = DCApplication.instance
        val filter = IntentFilter().apply {
            addAction(app.getSyncStartedAction())
            addAction(app.getSyncStepFinishedAction())
            addAction(app.getSyncFinishedAction())
            addAction(app.getSyncErrorAction())
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        }
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(broadcastReceiver, filter)
        }
        receiverRegistered = true
    }

    override fun onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiver)
            receiverRegistered = false
        }
        super.onDestroy()
    }

    /**
     * Reads the stored session: contact id, API token (decrypted once per process) and the
     * profile's names.
     */
    protected fun loadSession() {
        val prefs = PreferencesManager()
        myContactId = prefs.contactId?.takeIf { it >= 0 }
        if (token == null && prefs.hasApiToken()) {
            token = PreferencesManager.getDecryptedApiToken()
        }
        DCApplication.instance.contact?.contact?.let {
            firstName = it.firstName
            lastName = it.lastName
        }
    }

    fun getContactId(): Long? = myContactId

    /**
     * Arguments a new screen fragment starts from: the session of this host. The caller adds its
     * own values to the returned bundle.
     */
    fun createFragmentArguments(): Bundle = Bundle().apply {
        myContactId?.let { putLong("myContactId", it) }
        putString("token", token)
        putString("firstName", firstName)
        putString("lastName", lastName)
    }

    /** A sync finished or failed; the intent carries its extras. */
    protected open fun handleIntent(intent: Intent?) {}

    open fun onSyncStarted() {}

    open fun onSyncFinished() {}

    /** A sync step (groups, contacts, ...) finished. */
    protected open fun onGroupsSyncCompleted() {}

    protected open fun onBluetoothChanged(data: Intent) {}

    companion object {
        /** API token of the signed-in contact; cleared on sign-out. */
        @JvmField
        var token: String? = null

        /** Set once a sync has finished in this process. */
        @JvmField
        var hasSynced: Boolean = false

        /** Display name of the signed-in contact, kept while a navigation screen is open. */
        @JvmField
        var savedDetailTitle: String? = null
    }
}
