/*
 * Downloads hierarchy-feed and user-config-feed data for every application of those types and
 * stores the entries that belong to each application's external group in Realm. syncAll records
 * the download time, then runs the hierarchy sync before the user-config sync, so an exception in
 * the first skips the second. Each sync builds the request URL from the application, a user id and
 * extUserId, creates a Retrofit client with that URL, and fetches synchronously. It then passes
 * the response to a save method that writes each matching entry in its own transaction and
 * refreshes alerts. Failures reach the caller as either a parsing exception or a data exception.
 */
package app.homepage

import android.util.Log
import api.SyncApi
import app.alerts.AlertPopupManager
import apptypes.ApplicationType
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.networking.homepage.GroupsDataContainerJSON
import com.seltetor.cheetahdirectoryandroidlib.networking.homepage.UserDataContainerJSON
import com.seltetor.cheetahdirectoryandroidlib.networking.moshi.MyMoshi
import com.seltetor.cheetahdirectoryandroidlib.realmdata.GroupDataRM
import com.seltetor.cheetahdirectoryandroidlib.realmdata.UserDataRM
import com.seltetor.cheetahdirectoryandroidlib.tasks.GroupDataException
import com.seltetor.cheetahdirectoryandroidlib.tasks.GroupDataParsingException
import com.seltetor.cheetahdirectoryandroidlib.tasks.UserDataException
import com.seltetor.cheetahdirectoryandroidlib.tasks.UserDataParsingException
import com.seltetor.cheetahdirectoryandroidlib.utils.HashUrlUtils
import contactdata.GroupSyncChecker
import io.realm.Realm
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import java.util.Date

/**
 * Abstract: subclasses provide the task body and decide when syncAll runs.
 */
abstract class RemoteDataSyncTask(taskName: String) : BaseTask(taskName) {

    companion object {
        private val logTag = RemoteDataSyncTask::class.java.name
    }

    /**
     * Passed into every URL this task builds. It stays null unless a caller sets it before
     * syncing.
     */
    var extUserId: String? = null

    fun syncAll(contactId: Long) {
        // Stamped before any network call, so the time is recorded even when a sync later throws.
        accountManager.setLastJsonsDownload(Date())
        syncHierarchyFeeds(contactId)
        syncUserConfigFeeds(contactId)
    }

    /**
     * Finds all the applications of type ApplicationType.HIERARCHY_FEED
     * and syncs their data for each application's ext group id.
     */
    private fun syncHierarchyFeeds(contactId: Long) {
        try {
            val applicationModel = AppDatabase.shared().applicationModel()
            val hierarchyFeedApps =
                applicationModel.getApplicationsByAppType(ApplicationType.HIERARCHY_FEED.typeName)

            if (hierarchyFeedApps.isEmpty()) {
                Log.d(logTag, "No hierarchy_feed application")
                return
            }

            val groupSyncChecker = GroupSyncChecker()
            for (hierarchyFeedApp in hierarchyFeedApps) {
                // getting the user id from the feed/application
                val uid = hierarchyFeedApp.uid
                    ?: groupSyncChecker.getExtUserId(contactId, hierarchyFeedApp.groupID)
                var url = HashUrlUtils.buildApplicationUrl(
                    hierarchyFeedApp,
                    uid,
                    hierarchyFeedApp.extGroupID,
                    contactId,
                    extUserId
                )
                url += "&uwectype=json" // request a JSON response

                // A new client is built for each application, with the full URL as its base. The
                // same URL is also passed as the request argument below.
                val api = Retrofit.Builder()
                    .baseUrl(url)
                    .client(createHttpClient())
                    .addConverterFactory(MyMoshi.createConverterFactory())
                    .build()
                    .create(SyncApi::class.java)

                val response: Response<GroupsDataContainerJSON?>
                try {
                    // execute blocks the calling thread. Network and conversion errors are wrapped
                    // as GroupDataParsingException. An HTTP error status does not throw here and
                    // is skipped later by saveGroupData.
                    response = api.fetchGroupData(url).execute()
                } catch (e: Exception) {
                    Log.e(logTag, "${e.message}\n$e", e)
                    throw GroupDataParsingException(e)
                }
                // When groupID is null, continue skips saving this application's already-fetched
                // response, and the loop goes on with the next one.
                saveGroupData(hierarchyFeedApp.groupID ?: continue, response, hierarchyFeedApp.extGroupID)
            }

        } catch (e: GroupDataParsingException) {
            Log.e(logTag, "${e.message}\n$e", e)
            throw e
        } catch (e: Exception) {
            Log.e(logTag, "${e.message}\n$e", e)
            throw GroupDataException(e)
        }
    }

    /**
     * Finds all the applications of type ApplicationType.USER_CONFIG_FEED
     * and syncs their data for each application's ext group id.
     */
    private fun syncUserConfigFeeds(contactId: Long) {
        try {
            val applicationModel = AppDatabase.shared().applicationModel()
            val hierarchyFeedApps =
                applicationModel.getApplicationsByAppType(ApplicationType.USER_CONFIG_FEED.typeName)

            if (hierarchyFeedApps.isEmpty()) {
                Log.d(logTag, "No user_config_feed application")
                return
            }

            val groupSyncChecker = GroupSyncChecker()
            for (hierarchyFeedApp in hierarchyFeedApps) {
                // getting the user id from the feed/application
                val uid = hierarchyFeedApp.uid
                    ?: groupSyncChecker.getExtUserId(contactId, hierarchyFeedApp.groupID)
                var url = HashUrlUtils.buildApplicationUrl(
                    hierarchyFeedApp,
                    uid,
                    hierarchyFeedApp.extGroupID,
                    contactId,
                    extUserId
                )
                url += "&uwectype=json" // request a JSON response

                val api = Retrofit.Builder()
                    .baseUrl(url)
                    .client(createHttpClient())
                    .addConverterFactory(MyMoshi.createConverterFactory())
                    .build()
                    .create(SyncApi::class.java)

                val response: Response<UserDataContainerJSON?>
                try {
                    response = api.fetchUserData(url).execute()
                } catch (e: Exception) {
                    // Same wrapping as the hierarchy sync, but nothing is logged before
                    // rethrowing.
                    throw UserDataParsingException(e)
                }
                saveUserData(hierarchyFeedApp.groupID ?: continue, response, hierarchyFeedApp.extGroupID)
            }

        } catch (e: UserDataParsingException) {
            throw e
        } catch (e: Exception) {
            throw UserDataException(e)
        }
    }

    /**
     * Uses the OkHttp defaults, with no extra timeouts or interceptors.
     */
    private fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        return builder.build()
    }

    private fun saveGroupData(
        groupId: Long,
        response: Response<GroupsDataContainerJSON?>,
        extGroupId: String
    ) {
        // The instance is closed in the finally block on every path, including failed or empty
        // responses.
        val realm = Realm.getDefaultInstance()
        try {

        if (response.isSuccessful) {
            val groupData = response.body()
            if (groupData != null) {

                // Only entries whose extGroupId matches the application's are stored. For example,
                // a body with three groups of which one matches inserts one row.
                val myArray = groupData.groups.filter { (extGroupId == it.extGroupId) }

                for (myGroup in myArray) {
                    // each save runs in its own transaction
                    try {
                        // One transaction per entry: a failing entry is cancelled and logged,
                        // while entries committed before it stay saved.
                        realm.beginTransaction()
                        val groupsDataRM = GroupDataRM(myGroup, groupId, realm)
                        realm.insertOrUpdate(groupsDataRM)
                        realm.commitTransaction()

                    } catch (e: Exception) {
                        if (realm.isInTransaction) realm.cancelTransaction()
                        Log.e(logTag, "${e.message}\n$e", e)
                    }
                }
                // Runs once after the loop whenever the body is non-null, even if no entry
                // matched.
                AlertPopupManager.refreshAlerts()
            }
        }
        } finally {
            realm.close()
        }
    }

    private fun saveUserData(
        groupId: Long,
        response: Response<UserDataContainerJSON?>,
        extGroupId: String
    ) {
        val realm = Realm.getDefaultInstance()
        try {

        if (response.isSuccessful) {
            val userData = response.body()
            if (userData != null) {
                // Same filtering as saveGroupData, applied to groupData. Matching rows are written
                // through insertOrUpdate.
                val myArray = userData.groupData.filter { (extGroupId == it.extGroupId) }

                for (myUserData in myArray) {
                    // each save runs in its own transaction
                    try {
                        realm.beginTransaction()
                        val userDataRM = UserDataRM(groupId, myUserData, realm)
                        realm.insertOrUpdate(userDataRM)
                        realm.commitTransaction()

                    } catch (e: Exception) {
                        if (realm.isInTransaction) realm.cancelTransaction()
                        // Logged under taskName instead of logTag, with an empty message when the
                        // exception has none.
                        Log.e(taskName, e.message ?: "", e)
                    }
                }

                // Runs once whenever the body is non-null, even if no entry matched.
                AlertPopupManager.refreshAlerts()
            }
        }
        } finally {
            realm.close()
        }
    }

}
