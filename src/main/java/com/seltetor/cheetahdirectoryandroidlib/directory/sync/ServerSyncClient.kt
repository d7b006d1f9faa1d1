package com.seltetor.cheetahdirectoryandroidlib.directory.sync

import android.util.Log
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeType
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Favorite
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Feature
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NewSpot
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NotificationChannel
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Status
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CTU
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi
import com.seltetor.cheetahdirectoryandroidlib.reminders.ReminderScheduler
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import com.orhanobut.logger.Logger
import api.ApiResponse
import api.ContactExtras
import app.launcher.AppLog
import app.launcher.ErrorLogger
import store.GroupStore
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import callbacks.AttributeCallback
import java.util.Date
import java.util.Locale

/**
 * Client for the directory backend sync requests.
 */

class ServerSyncClient(
    private val accountId: Long,
    token: String
) :
    SyncTask{

    /**
     * Sent with accountId on every DirectoryApi call made by this client.
     */
    private val authToken: String = token

    /**
     * Used only by syncSinceDate, to turn lastSync into the request's date string.
     */
    private val dateFormatter: CTU = CTU()

    companion object {
        private val LOG_TAG = AppLog.getTag(ServerSyncClient::class.java)
        private fun sendTokenAsync(client : ServerSyncClient, token: String) {

            // Exceptions thrown while setting up the call are only logged here, never rethrown, so
            // the caller never sees them.
            try {
                val sendTokenSingle = Single.fromCallable { sendTokenToServer(client,token) }
                    .subscribeOn(Schedulers.io())
                    sendTokenSingle.subscribe(
                        { retTriplet: Any? -> onSendSuccess(retTriplet) }
                    ) { throwable: Throwable ->
                        onTokenSendError(
                            throwable
                        )
                    }
            } catch (e: Exception) {
                Log.e(LOG_TAG, e.message.toString())
            }
        }

        // The result is always true, so only an exception thrown by the API call counts as
        // failure.
        private fun sendTokenToServer(client : ServerSyncClient, token: String): Boolean {
            DirectoryApi.sendNotificationToken(client.accountId, client.authToken, token)
            Log.d(LOG_TAG, "Sending firebase token to the server")
            return true
        }

        private fun onSendSuccess(retValue: Any?) {}
        private fun onTokenSendError(throwable: Throwable) {
            Log.e(LOG_TAG, throwable.message.toString())
            Logger.e(throwable, "")
            ErrorLogger.logExceptionWithMessage(throwable, "while sending fir token")
        }

        // The token fetch failure is only logged; nothing retries it.
        private fun onTokenFailure(e: Exception) {
            Logger.d(e.toString())
            ErrorLogger.logException(e)
            e.printStackTrace()
        }


        private fun uploadTokenAsync(client : ServerSyncClient, token: String) {
            try {
                val unregisterTokenSingle = Single.fromCallable { uploadTokenToServer(client, token) }
                    .subscribeOn(Schedulers.io())
                unregisterTokenSingle.subscribe(
                    { retTriplet: Any? -> onUploadSuccess(retTriplet) }
                ) { throwable: Throwable -> onUploadError(throwable) }
            } catch (e: Exception) {
                // Logged under the "Token" tag, not LOG_TAG.
                Log.e("Token", e.message.toString())
            }
        }

        private fun uploadTokenToServer(client : ServerSyncClient, token: String): Boolean {
            DirectoryApi.sendNotificationToken(client.accountId, client.authToken, token)
            return true
        }

        private fun onUploadSuccess(retValue: Any?) {}
        private fun onUploadError(throwable: Throwable) {
            Log.e(LOG_TAG, throwable.message.toString())
            Logger.e(throwable,"")
            ErrorLogger.logException (throwable)
        }
    }

    /**
     * Fetches the Firebase messaging token and uploads it to the server
     */
    override fun execute() {
        // Get token
        val task = FirebaseMessaging.getInstance().token
        // Add completion listener
        task.addOnSuccessListener(OnSuccessListener { s: String ->  uploadTokenAsync(this, s) })

    }

    //                                          - START Service APIs -
    /**
     * Find newspots
     * @return : List of new spots
     * @throws: CheetahException if the request is not successful
     */
    @Throws(CheetahException::class)
    fun findNewGroups(): List<NewSpot> {

        var ret: List<NewSpot>

        val newSpotResponse = DirectoryApi.getNewSpots(accountId, authToken)
        // A failed response becomes a CheetahException carrying the server message.
        if (!newSpotResponse.isSuccess)
            throw CheetahException("Invalid finding new groups request: ${newSpotResponse.message}")

        // The element type is not checked at runtime, and a null data value makes this cast throw.
        ret = newSpotResponse.data as List<NewSpot>

        return ret
    }

    /**
     * Fetch the attribute types from the server
     * @throws: CheetahException if the request is not successful
     */
    @Throws(CheetahException::class)
    fun fetchAttributeTypes(): List<AttributeType> {

        val ret: List<AttributeType>
        val response : ApiResponse<*> = DirectoryApi.getAttributeTypes(accountId, authToken)
        if (!response.isSuccess)
            throw CheetahException("Invalid attribute types request: ${response.message}")

        ret = response.data as List<AttributeType>

        return ret
    }

    /**
     * Get the contact count from the server and remove the contacts absent from this sync locally
     *
     * @param syncId - identifier to update sync in local DB
     * @return : Contact sync count
     * @throws: CheetahException if the request is not successful
     */
    @Throws(CheetahException::class)
    fun syncContacts(syncId: Long): Int {
        // Declared outside the try so the count can be read after it.
        var contactGroupResponse: ApiResponse<Int>? = null
        try {
            contactGroupResponse = DirectoryApi.getUnreadCount(syncId, accountId, authToken)
            if (!contactGroupResponse.isSuccess) {
                // A server message containing "no contacts found" (any case) means zero contacts,
                // not an error, and skips the local deletion.
                if (contactGroupResponse.message?.lowercase(Locale.ROOT)?.contains("no contacts found") == true) {
                    return 0
                } else {
                    throw CheetahException(
                            "Invalid contact request: ${contactGroupResponse.message}"
                    )
                }
            }
            //Remove all the records identified by syncId which are absent
            AppDatabase.shared().contactModel().deleteByAbsentFromSync(syncId)
        } catch (ce: CheetahException) {
            // Rethrown so the broad catch below does not swallow it.
            throw ce
        } catch (e: Exception) {
            // Other exceptions are logged. If getUnreadCount itself threw, contactGroupResponse is
            // still null and the exception is rethrown. If
            // only the deletion threw, the count is still returned.
            ErrorLogger.logExceptionWithMessage(e, "While getting contacts")
            if (contactGroupResponse == null) throw e
        }
        // Read as Number so any numeric type is accepted; toInt drops fractions and wraps values
        // outside the Int range.
        return with(contactGroupResponse!!.data as Number) { toInt() }
    }

    /**
     * Check with the server for changes made since the given date
     */
    @Throws(CheetahException::class)
    fun syncSinceDate(lastSync: Date, callback: AttributeCallback): Boolean {
        var ret = false
        val permissionResponse = DirectoryApi.checkPermission(
                accountId,
                authToken,
                dateFormatter.yyyy_MM_dd__HHmmss__NoTZ.format(lastSync),
                callback
        )
        // isSuccess is not consulted here; the result comes from data alone, and a null data value
        // makes the cast throw.
        ret = permissionResponse.data as Boolean
        return ret
    }

    /**
     * Get List of all favorites from the server
     * @return : Favorite list
     * @throws: CheetahException if the request is not successful
     */
    @Throws(CheetahException::class)
    fun fetchFavorites(): List<Favorite> {

        val ret: List<Favorite>

        val favoriteResponse = DirectoryApi.getFavorites(accountId, authToken)
        if (!favoriteResponse.isSuccess)
            throw CheetahException("Invalid favorite contact request: ${favoriteResponse.message}")

        ret = favoriteResponse.data as List<Favorite>

        return ret
    }

    /**
     * Get List of all features
     * @return : Features list
     * @throws: CheetahException if the request is not successful
     */
    @Throws(CheetahException::class)
    fun fetchFeatures(): List<Feature> {

        val ret: List<Feature>

        val featureResponse = DirectoryApi.getFeatures(accountId, authToken)
        if (!featureResponse.isSuccess)
            throw CheetahException("Invalid features request: ${featureResponse.message}")

        ret = featureResponse.data as List<Feature>

        return ret
    }

    /**
     * Get List of all group statuses from the server
     * @return : Group statuses
     * @throws: CheetahException if the request is not successful
     */
    @Throws(CheetahException::class)
    fun fetchGroupStatuses(): List<Status> {

        val ret: List<Status>

        val statusResponse = DirectoryApi.getStatuses(accountId, authToken)
        if (!statusResponse.isSuccess)
            throw CheetahException("Invalid group status request: ${statusResponse.message}")

        ret = statusResponse.data as List<Status>

        return ret
    }

    /**
     * Register a callback to get status change.
     * @param callback - call back object with reference to registered client class
     */
    @Throws(CheetahException::class)
    fun registerCallback(callback: GroupStore) {
        // The GroupStore is handed to updateAttributes as the callback target.
        DirectoryApi.updateAttributes(accountId, authToken, callback)
    }

    /**
     * Get List of notification channels from the server
     * @return : List of notification channels
     * @throws: CheetahException if the request is not successful
     */
    @Throws(CheetahException::class)
    fun fetchNotificationChannels(): List<NotificationChannel> {

        val ret: List<NotificationChannel>
        val notificationChannels = DirectoryApi.getNotificationChannels(accountId, authToken)
        if (!notificationChannels.isSuccess)
            throw CheetahException("Invalid notification channel request: ${notificationChannels.message}")

        ret = notificationChannels.data as List<NotificationChannel>

        return ret
    }


    /**
     * Get profile of this user
     * @return : Pair<Profile,ProfileExtras>
     * @throws: CheetahException if the request is not successful
     */
    @Throws(CheetahException::class)
    fun fetchProfile(): androidx.core.util.Pair<ContactAndProps, ContactExtras> {
        val ret: androidx.core.util.Pair<ContactAndProps, ContactExtras>
        val profileResponse = DirectoryApi.getContactProfile(accountId, authToken)
        if (!profileResponse.isSuccess) throw CheetahException(
                "Invalid Profile request: ${profileResponse.message}"
        )
        ret = profileResponse.data as androidx.core.util.Pair<ContactAndProps, ContactExtras>
        return ret
    }

    /**
     * Sends the Firebase token to the server when Play Services are available
     */
    fun uploadTokenIfEnabled() {
        // When Play Services are unavailable, nothing is sent and no error is reported.
        if (ReminderScheduler.isPlayServicesAvailable()) {
            // Uses the application's fcmToken task, whereas execute asks FirebaseMessaging
            // directly.
            val tokenTask = DCApplication.instance.fcmToken
            tokenTask.addOnSuccessListener(OnSuccessListener { s: String ->
                sendTokenAsync(
                    this,
                    s
                )
            })
            // Only logged; no send is attempted on failure.
            tokenTask.addOnFailureListener(OnFailureListener { e: Exception ->
                onTokenFailure(e)
            })
        }
    }

    //                                          - END Service APIs -

}
