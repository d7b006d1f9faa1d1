/*
 * Handles push traffic and device notification setup. onMessageReceived sends payloads keyed
 * "data" to handleDataPush, which stores the raw JSON, updates UserAccountData and may start a
 * full sync. Payloads keyed "deep_link" go to handleDeepLink, which shows a notification and posts
 * the parsed event. Anything else becomes a plain message notification. The token methods register
 * the stored encrypted token with the server on an IO thread, or broadcast TOKEN_REFRESHED when
 * that data is missing. The channel methods mirror NotificationChannelStore into Android channels
 * and upload the list.
 */
package com.seltetor.cheetahdirectoryandroidlib.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NotificationChannel
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.DataNotification
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.DeepLinkNotification
import com.seltetor.cheetahdirectoryandroidlib.directory.sync.ServerSyncClient
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import app.launcher.ErrorLogger
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import channels.NotificationChannelStore
import preferences.PreferencesManager
import notifications.NotificationDisplayer

/**
 * Singleton with no fields of its own. Every call builds its own Gson and PreferencesManager, and
 * all shared state lives in UserAccountData, PreferencesManager and the channel store.
 */
object PushNotificationHandler {
    private fun handleDataPush(data: String?) {
        val gson = Gson()
        val prefs = PreferencesManager()
        // The raw payload is saved before parsing, so it is kept even when fromJson throws. Parse
        // failures propagate to the catch in onMessageReceived.
        prefs.setLastNotificationData(data)
        Logger.d("Received data: %s", data)
        val notification = gson.fromJson(data, DataNotification::class.java)
        Logger.d("Parsed data as: %s", notification.toString())
        // Each section is turned back into a JSON string for
        // updateUserDataWithStatusesHomepagesMenuItems. Gson writes an absent (null) field as the
        // text "null".
        val volunteerStatues = gson.toJson(notification.volunteer_status)
        Logger.d("Encoded back to JSON volunteerStatues: %s", volunteerStatues)
        val homepages = gson.toJson(notification.homepage)
        Logger.d("Encoded back to JSON homepages: %s", homepages)
        val menuItems = gson.toJson(notification.menu_items)
        Logger.d("Encoded back to JSON menuItems: %s", menuItems)
        val priorities = gson.toJson(notification.priority)
        Logger.d("Encoded back to JSON priorities: %s", priorities)
        // Read before the update so that isProspective can be compared with the value read after
        // it.
        var oldData: UserAccountData = UserAccountData.instance()
        Logger.d("Retrieved old UserAccountData: %s", oldData.toString())
        UserAccountData.updateUserDataWithStatusesHomepagesMenuItems(
            volunteerStatues,
            homepages,
            menuItems,
            priorities
        )
        Logger.d("Updated UserAccountData")
        var newData: UserAccountData = UserAccountData.instance()
        Logger.d("Retrieved new UserAccountData: %s", newData.toString())
        //only sync if statuses, homepages, or menu items have been updated
        if (notification.volunteer_status != null || notification.homepage != null || notification.menu_items != null) {
            // Stays null unless prospective status changed, which gives a plain full sync.
            var param: Bundle? = null
            //refresh if prospective changed
            if (oldData.isProspective != newData.isProspective) {
                // Marks the user data dirty and asks the sync for a reload through the sync-reload
                // extra.
                UserAccountData.updateUserDataWithDirtyFlag(true)
                param = Bundle()
                param.putBoolean("sync-reload", true)
            }
            Logger.d("Launching Everything Refresh")
            SyncHelper.requestFullSync(DCApplication.instance, param)
        } else {
            Logger.d("Not Launching Refresh")
        }
    }

    private fun handleDeepLink(data: String?) {
        val gson = Gson()
        val prefs = PreferencesManager()
        // Saved before parsing, as in handleDataPush.
        prefs.setLastDeepLinkData(data)
        Logger.d("Received deep link data: %s", data)
        val notification = gson.fromJson(data, DeepLinkNotification::class.java)
        val extras = Bundle()
        // The whole raw JSON, not the parsed object, travels in the notification extras under
        // deep_link.
        extras.putString("deep_link", data)
        NotificationDisplayer.showDeepLink(
            notification.title,
            notification.msg,
            notification.tag,
            extras
        )
        // An open navigation host (PushNotificationsAwareActivity, subscribed while started) shows
        // the feature at once; otherwise the notification's tap does.
        EventBus.getDefault().post(notification)
    }

    /**
     * Logs the refreshed token and sends the registration to the server again.
     */
    @JvmStatic
    fun onTokenRefreshed(context: Context, refreshedToken: String) {
        Log.d("MyGcmListenerService", "Refreshed token: $refreshedToken")

        // The argument is only logged. sendTokenToServer reads the token from UserAccountData, so
        // it sends whatever token is stored there.
        sendTokenToServer(context)
    }


    /**
     * Registers only when both the encrypted token and the contact id are present. The upload runs
     * on an IO thread, and the subscription is not kept, so it cannot be cancelled. Otherwise,
     * given a context, a local TOKEN_REFRESHED broadcast is sent instead; with a null context
     * nothing happens.
     */
    @JvmStatic
    fun sendTokenToServer(context: Context?) {
        val data: UserAccountData = UserAccountData.instance()
        val token = data.encryptedToken
        val contactId = data.myContactId
        if (contactId != null && token != null) {
            // registerTokenOnServer catches Exception itself, so failures there are logged inside
            // it and the success callback still runs. The error callback sees only throwables that
            // escape it.
            Single
                .fromCallable { registerTokenOnServer(token, contactId) }
                .subscribeOn(Schedulers.io())
                .subscribe({ result: Unit? -> onRegistrationSuccess(result) }, { throwable: Throwable ->
                    logTokenError(
                        throwable
                    )
                })
        } else if (context != null) {
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("TOKEN_REFRESHED"))
        }
    }

    /**
     * Decrypts the token and uploads it for the given contact.
     */
    private fun registerTokenOnServer(tokenEncrypted: String, userId: Long) {
        try {
            // A decryption failure skips the upload and is logged under the same label as upload
            // errors.
            val token: String = PreferencesManager.decryptToken(tokenEncrypted)

            val clientSync = ServerSyncClient(userId, token)
            clientSync.uploadTokenIfEnabled()
        } catch (error: Exception) {
            ErrorLogger.logError(error, "sendRegistrationToServer")
        }
    }

    private fun onRegistrationSuccess(unused: Unit?) {
    }

    private fun logTokenError(throwable: Throwable) {
        // The message goes to Log with an empty tag; the full throwable then goes to Logger and
        // ErrorLogger.
        Log.e("", throwable.message.toString())
        Logger.e(throwable, "")

        ErrorLogger.logError(throwable, "throwable, sendRegistrationToServer")
    }


    /**
     * Removed entries delete their Android channel and the others create theirs. The full list,
     * removed ones included, is then uploaded. A CheetahException from the upload leaves the local
     * changes in place; other exceptions propagate.
     */
    @JvmStatic
    fun refreshNotificationChannels() {
        val channels = NotificationChannelStore.getChannels()

        for (channel in channels) {
            if (channel.isRemoved){
                deleteSystemChannel(channel.name)
            } else {
                createSystemChannel(channel.name)
            }
        }

        try {
            uploadNotificationChannels(channels)
        } catch (e: CheetahException) {
            //Do nothing.
        }
    }

    /**
     * Deletes the Android channels of entries not marked removed, since
     * refreshNotificationChannels already deleted the removed ones. The store and the server are
     * left unchanged.
     */
    @JvmStatic
    fun deleteActiveChannels() {
        var channels = NotificationChannelStore.getChannels()

        //Only set the active ones to clear
        for (channel in channels) {
            if (!channel.isRemoved) {
                deleteSystemChannel(channel.name)
            }
        }
    }

    /** The device's notification channel for a server-defined channel (Android 8+). */
    private fun createSystemChannel(name: String?) {
        // Channels exist only from Android 8 (API 26), so earlier devices and null names are
        // skipped. The server name serves as both channel id and visible name.
        if (name == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = DCApplication.instance.getSystemService(NotificationManager::class.java)
        // Creating an existing id again does not reset the user's settings for that channel.
        manager?.createNotificationChannel(
            android.app.NotificationChannel(name, name, NotificationManager.IMPORTANCE_DEFAULT)
        )
    }

    private fun deleteSystemChannel(name: String?) {
        // Same guard as createSystemChannel.
        if (name == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        DCApplication.instance.getSystemService(NotificationManager::class.java)?.deleteNotificationChannel(name)
    }

    fun onMessageReceived(from: String?, title: String?, message: String?, data: Map<String, String>?) {
        // Any data or deep_link key makes this a data push, and no plain notification is shown.
        if (data != null && (data.containsKey("data") || data.containsKey("deep_link"))) {
            // One try covers both handlers, and data is handled first. If it throws, the deep link
            // in the same message is skipped. The error report includes only the data entry.
            try {
                if (data.containsKey("data")) {
                    handleDataPush(data["data"])
                }
                if (data.containsKey("deep_link")) {
                    handleDeepLink(data["deep_link"])
                }
            } catch (e: Exception) {
                Logger.e(e, "$e ${e.message}")
                ErrorLogger.logError(
                    e,
                    "During data push notification processing. Data: " + data["data"].toString()
                )
            }
            return
        }

        showNotification(from, title, message)
    }

    fun showNotification(from: String?, title: String?, message: String?) {
        Log.v("MyGcmListenerService", "From: $from")
        Log.v("MyGcmListenerService", "title: $title")
        Log.v("MyGcmListenerService", "Message: $message")

        // A notification needs a title or a message; either one may be null.
        if (title == null && message == null) return

        if (from != null && from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        // Create a notification with the message content and display it.
        NotificationDisplayer.showMessage(title, message)
    }

    /**
     * Makes a network call on the calling thread, using the stored contact id and the decrypted
     * API key. An unsuccessful response throws CheetahException with the server's error text.
     * Otherwise the channel list the server returns is given back.
     */
    @Throws(CheetahException::class)
    fun uploadNotificationChannels(channels: List<NotificationChannel>?): List<NotificationChannel> {
        val pm = PreferencesManager()
        val clientId = pm.getContactId()
        val apiKey = PreferencesManager.getDecryptedApiToken()
        val response =
            DirectoryApi.modifyNotificationChannels(
                clientId,
                apiKey,
                channels
            )
        if (!response.isSuccessful) {
            throw CheetahException("Invalid notification channel request: " + response.errorMessage())
        }
        return response.data
    }
}
