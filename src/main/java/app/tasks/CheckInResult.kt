package app.tasks

import account.CheckInAccount
import com.estimote.coresdk.recognition.packets.Beacon
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.feed.RelatedAccountsParser
import com.seltetor.cheetahdirectoryandroidlib.utils.CheckAction
import tasks.ResultType
import tasks.TaskResult

/**
 * Answer of a check-in or check-out request. When the server wants the user to choose the related
 * accounts to check in, relatedAccounts lists them, and the request's code, beacon and person code
 * come back so the choice can be sent again with them.
 */
class CheckInResult(
    receiver: String,
    taskName: String,
    success: Boolean,
    val action: CheckAction?,
    val checkInType: CheckInItem.ServerCheckInType?,
    val message: String?,
    val errorCode: Int,
    val relatedAccountsParser: RelatedAccountsParser?,
    val code: String?,
    val beacon: Beacon?,
    val personCode: String?,
) : TaskResult(receiver, taskName, ResultType.CheckUserInOut, success) {

    /** The accounts to choose from, or null when the server asked for no choice. */
    val relatedAccounts: Array<CheckInAccount>?
        get() = if (isSuccess) null else relatedAccountsParser?.accounts?.takeIf { it.isNotEmpty() }?.toTypedArray()
}
