/*
 * Runs the check-in call in the background and hands a CheckInResult to the listener.
 * runInBackground fills message, errorCode, parser and succeed, and postResult then reads them.
 */
package app.homepage

import account.CheckInAccount
import android.location.Location
import app.tasks.CheckInResult
import com.estimote.coresdk.recognition.packets.Beacon
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi
import com.seltetor.cheetahdirectoryandroidlib.feed.RelatedAccountsParser
import com.seltetor.cheetahdirectoryandroidlib.utils.CheckAction
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException
import com.seltetor.cheetahdirectoryandroidlib.utils.HashUrlUtils
import tasks.ResultType

/**
 * Checks the user in or out of a check-in slot (or, with action Auto and a person code, checks the
 * scanned person in). It sends the action, the manual code, the chosen related accounts, the beacon
 * seen and the user's position to the slot's check-in process application. On success the slot's
 * local checked-in and checked-out flags follow the action.
 */
class CheckInRequest(
    receiver: String,
    private val item: CheckInItem,
    private val location: Location?,
    private val beacon: Beacon?,
    private val code: String?,
    private val contactId: Long?,
    private val token: String?,
    private val action: CheckAction?,
    private val type: CheckInItem.ServerCheckInType?,
    private val accounts: List<CheckInAccount>?,
    private val personCode: String?,
) : BaseTask(receiver) {

    private var message: String? = null
    private var errorCode = 0
    private var parser: RelatedAccountsParser? = null

    override fun getTaskType(): ResultType = ResultType.CheckUserInOut

    override fun runInBackground() {
        val db = AppDatabase.shared()
        val apps = db.applicationModel()
        // The process application is looked up by the slot's application id. Failing that, the
        // check-in admin process application of the group that owns the slot's application is
        // used.
        val processApp = apps.getProcessApplicationByCheckInApplicationId(item.applicationId)
            ?: apps.getApplicationByApplicationId(item.applicationId)?.groupId
                ?.let { apps.getCheckInAdminProcessApplication(it) }
        // Without one, no request is made and succeed is not set; only the message explains why.
        if (processApp == null) {
            message = "No check-in application for " + item.applicationId
            return
        }
        val groupId = processApp.groupId
        val uid = processApp.uid ?: db.groupMemberModel().getExtUserId(contactId, groupId)
        // A null action is derived from the slot itself.
        val checkAction = action ?: CheckAction.fromCheckInItem(item)
        try {
            val url = HashUrlUtils.buildCheckInUrl(
                item.registrationId, item.is_flex_shift(), processApp, uid,
                db.groupModel().getExtGroupId(groupId), contactId, token
            )
            val params = HashMap<String, String>()
            params["action_type"] = checkAction.value
            if (!accounts.isNullOrEmpty()) {
                // Only the account ids are sent, comma-joined: accounts with ids 12 and 15 give
                // '12,15'. A null or empty list sends no account_list at all.
                params["account_list"] = accounts.joinToString(",") { it.id.toString() }
            }
            code?.let { params["code"] = it }
            personCode?.let { params["ext_user_id"] = it }
            // The beacon is sent as uuid:major:minor, with the three values joined by colons.
            beacon?.let { params["beacon"] = "${it.proximityUUID}:${it.major}:${it.minor}" }
            location?.let {
                params["latitude"] = it.latitude.toString()
                params["longitude"] = it.longitude.toString()
            }
            val response = DirectoryApi.validateUser(url, params)
            // The reply's related-accounts parser is kept for the result, along with the server's
            // message, code and success flag.
            parser = response.data
            message = response.message
            errorCode = response.code
            succeed = response.isSuccessful
        } catch (e: CheetahException) {
            message = e.message
            errorCode = e.code
            return
        }
        // Auto leaves the slot's flags alone. Otherwise CheckIn sets checked-in and clears
        // checked-out, CheckOut does the reverse, and any other action clears both before the slot
        // is saved.
        if (succeed && checkAction != CheckAction.Auto) {
            item.setIs_checked_in(checkAction == CheckAction.CheckIn)
            item.setIs_checked_out(checkAction == CheckAction.CheckOut)
            db.checkInItemModel().update(item)
        }
    }

    override fun postResult() {
        // The result carries the action as it was passed in, which may be null, not the one
        // derived above.
        listener?.onTaskCompleted(
            CheckInResult(
                receiver, getTaskName(), succeed, action, type, message, errorCode, parser,
                code, beacon, personCode
            )
        )
    }
}
