/*
 * Activates a user with a verification code and loads their directory data. runInBackground checks
 * network and maintenance, calls one of two DirectoryApi lookups chosen by the activation method,
 * and after a successful lookup stores the returned contact, groups, photos and positions in
 * AppDatabase, runs syncAll and picks the active group. Most failures are caught and kept in
 * response as an ErrorResult rather than thrown. postResult then sends an ActivationEvent with
 * that response, both success flags, the resolved contactId and extUserId to the listener.
 */
package app.homepage

import android.os.Bundle
import android.util.Log
import androidx.core.util.Pair
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData
import com.seltetor.cheetahdirectoryandroidlib.realmdata.GroupDataRM
import com.seltetor.cheetahdirectoryandroidlib.tasks.JSONDataException
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi
import com.google.firebase.analytics.FirebaseAnalytics
import app.launcher.AppUtils
import app.launcher.ErrorLogger
import app.net.ErrorResult
import activation.ActivationData
import api.ApiResponse
import tasks.ActivationEvent
import tasks.ResultType
import io.realm.Realm
import preferences.PreferencesManager
import preferences.PreferencesManager.ActivationMethod
import preferences.PreferencesManager.LoginType

class RegisterUserTask(receiver: String,
    private val verificationCode: String,
    private val phoneNumber: String,
    private val method: String,
    private var contactId: Long?,
    private val groupId: Long?) : RemoteDataSyncTask(receiver) {

    /**
     * Activation outcome passed to the listener next to the base succeeded flag; both become true
     * only together, once lookup and storage have finished.
     */
    private var success = false
    /**
     * Holds either the API reply or an ErrorResult describing why activation stopped; the listener
     * receives it as is.
     */
    private var response: ApiResponse<ActivationData>? = null
    private lateinit var realm: Realm
    private val registerUserTaskName = "register_user_task"

    /**
     * A fixed name replaces the class-name default from BaseTask.
     */
    override fun getTaskName(): String {
       return registerUserTaskName
    }

    override fun postResult() {

        listener?.onTaskCompleted(
            ActivationEvent(
                receiver,
                getTaskName(),
                ResultType.Activation,
                succeeded,
                response,
                verificationCode,
                success,
                contactId,
                extUserId
            )
        )
    }

    /**
     * Logs an ActivateUser event with SUCCESS false and the activation method; a null contactId is
     * sent as the text "null".
     */
    private fun logFailure(method: String) {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(DCApplication.instance)
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_ID, contactId.toString() + "")
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "verify")
        params.putBoolean(FirebaseAnalytics.Param.SUCCESS, false)
        params.putString(FirebaseAnalytics.Param.METHOD, method)
        mFirebaseAnalytics.logEvent("ActivateUser", params)
    }

    /**
     * Same event as logFailure but with SUCCESS true.
     */
    private fun logSuccess(method: String) {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(DCApplication.instance)
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_ID, contactId.toString() + "")
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "verify")
        params.putBoolean(FirebaseAnalytics.Param.SUCCESS, true)
        params.putString(FirebaseAnalytics.Param.METHOD, method)
        mFirebaseAnalytics.logEvent("ActivateUser", params)
    }

    override fun runInBackground() {
        // Opened here and closed in the finally below whatever the outcome.
        realm = Realm.getDefaultInstance()
        try {

        val cm = PreferencesManager()
        if (!AppUtils.isNetworkAvailable()) {
            // Without network no API call is made; the listener gets error code -116 and success
            // stays false.
            response = ErrorResult(-116)
        } else {
            val maintenanceInfo = AppUtils.getMaintenanceInfo()
            if (maintenanceInfo.maintenance) {
                // During maintenance the error result also carries the server's maintenance
                // message.
                response = ErrorResult(-117, maintenanceInfo.message)
            } else {
                // These steps sit outside the inner try, so an exception from them escapes to
                // BaseTask.execute3 instead of becoming an ErrorResult.
                UserAccountData.reset()
                if (groupId != null) {
                   AppDatabase.shared().groupModel().deleteGroupsBesides(groupId)
                    contactId?.let {
                        UserAccountData.updateUserData(it, groupId)
                    }

                }

                try {
                    // EMAIL uses searchContacts and PHONE uses getContactsWithOffTopGroups; any
                    // other method leaves response null, which the check below treats as failure.
                    if (this.method == ActivationMethod.EMAIL.value) {
                        response = DirectoryApi.searchContacts(
                            phoneNumber, verificationCode, contactId, groupId
                        )
                    } else if (this.method == ActivationMethod.PHONE.value) {
                        response = DirectoryApi.getContactsWithOffTopGroups(
                            phoneNumber, verificationCode, contactId, groupId
                        )
                    }
                    // The unsuccessful response is kept in response so the listener can read the
                    // server's answer.
                    if (response == null || !response!!.isSuccessful()) {
                        logFailure(method)
                        success = false
                    } else {
                        // first is the lookup flag, second.first the contact id, and second.second
                        // a pair whose first value becomes extUserId and whose second is passed on
                        // as the anonymous push value.
                        val contactLookupData: Pair<Boolean, Pair<Long?, Pair<String?, String?>?>>? =
                            cm.handleContactLookup(response, groupId)
                        // Unlike the branch above, this failure logs no analytics event.
                        if (contactLookupData == null || contactLookupData.first != true) {
                            success = false
                        } else {
                            logSuccess(method)
                            cm.setLastDatabaseVersion(41)
                            val cp = response?.data?.contactAndProps
                            // Storage and sync run only when the reply includes contactAndProps;
                            // without it the task is still marked successful.
                            if (cp != null) {

                                // The contact insert is outside the inner try, so its failure
                                // reaches the generic handler at the bottom and yields
                                // ErrorResult().
                                AppDatabase.shared().contactModel().insert(cp.contact)

                                // Failures inserting groups, photos or positions are only logged,
                                // and activation continues with whatever was stored.
                                try {
                                    if (cp.groups != null) {
                                       AppDatabase.shared().groupModel().insert(cp.groups)
                                    }

                                    if (cp.photos != null) {
                                      AppDatabase.shared().photoModel().insert(cp.photos)
                                    }

                                    if (cp.positions != null) {
                                        AppDatabase.shared().positionModel().insert(cp.positions)
                                    }

                                } catch (e: Exception) {
                                    ErrorLogger.log(e)
                                }

                                try {
                                    // Falls back to the enabled top-level group from AppDatabase,
                                    // and the contact id to the one in preferences; if either is
                                    // missing the exception goes to the catch below.
                                    var fn = groupId
                                    if (fn == null) {
                                        fn = AppDatabase.shared().groupModel().getEnabledTopLevelGroupId()
                                        if(fn == null){
                                            throw Exception("Group Exception is null")
                                        }
                                    }
                                    val gId = fn
                                    var fc = contactId
                                    if (fc == null) {
                                        fc = cm.contactId
                                        if(fc == null){
                                            throw Exception("My Contact Exception is null")
                                        }
                                    }
                                    val mcId = fc

                                    realm.inTransaction()
                                    syncAll(mcId)
                                    // Sorting ascending and taking the first picks the lowest
                                    // Realm groupId, so with groups 12 and 7 the UI-chosen group
                                    // is 7; with no groups in Realm, gId is used instead.
                                    realm.where(GroupDataRM::class.java).sort("groupId").findFirst()
                                        ?.let {
                                            val actGroupId = it.groupId
                                            UserAccountData.updateUserDataWithUIChosenGroup(actGroupId)
                                        }  ?: kotlin.run {
                                        UserAccountData.updateUserDataWithUIChosenGroup(gId)
                                    }

                                } catch (e: Exception) {
                                    Log.e(
                                        getTaskName(),
                                        e.message ?: "",
                                        e
                                    )
                                    // Clears all AppDatabase data, including the rows just
                                    // inserted, before rethrowing; the matching handler below then
                                    // logs the failure and sets response.
                                    AppDatabase.shared().removeAllData()
                                    throw e
                                }
                            }

                            success = true
                            succeeded = true
                            val contactLookupPair = contactLookupData.second
                            // The contact id from the lookup replaces the one passed in and is
                            // sent to the listener.
                            if (contactLookupPair != null) {
                                val myContactId = contactLookupPair.first
                                    ?: throw Exception("No myContactID")
                                contactId = myContactId

                                // Anonymous user id
                                extUserId = contactLookupPair.second?.first
                                val anonymousPush = contactLookupPair.second?.second

                                UserAccountData.updateUserData(
                                    contactId,
                                    anonymousPush,
                                    groupId
                                )

                                // A non-null external id switches the stored login type to
                                // ANONYMOUS.
                                if (extUserId != null) {
                                    cm.setLoginType(LoginType.ANONYMOUS)
                                }
                            }
                        }
                    }
                } catch (e: CheetahException) {
                    // Only the exception's code reaches the listener; stored data is left in
                    // place.
                    logFailure(method)
                    response = ErrorResult(e.code)
                } catch (e: JSONDataException) {
                    // Beyond setting the error code and message, this path clears the session,
                    // login type, account data and AppDatabase and calls logout.
                    e.printStackTrace()
                    logFailure(method)
                    response = ErrorResult(e.errorCode, e.errorMessage)
                    cm.clearSession()
                    cm.logout()
                    cm.clearLoginType()
                    PreferencesManager.clearUserAccountData()
                    AppDatabase.shared().removeAllData()
                    realm.inTransaction()
                } catch (e: Exception) {
                    // Also catches exceptions rethrown from the sync step; the error result here
                    // carries no code.
                    e.printStackTrace()
                    logFailure(method)
                    response = ErrorResult()
                }
            }
        }
        } finally {
            // Runs even when an exception escapes to execute3, so the Realm opened at the start is
            // always closed.
            realm.close()
        }
    }
}
