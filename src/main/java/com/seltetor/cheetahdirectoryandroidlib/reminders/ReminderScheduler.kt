/*
 * Turns check-in items and app sub items into delayed MyWorker jobs on WorkManager, and cancels
 * them again. Each scheduling path first checks Google Play Services availability, which is cached
 * after the first query. It keeps only items whose reminder time falls within the next 120 hours,
 * parses the UTC time with CTU's formatter, converts the distance from now into whole seconds and
 * enqueues unique one-time work under a name built by buildTag. Check-in items get a reminder job
 * and, when the application's automatic beacon feature is enabled, separate auto check-in and auto
 * check-out jobs. The cancel methods rebuild the same strings from the item's current name and
 * reminder time.
 */
package com.seltetor.cheetahdirectoryandroidlib.reminders

import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CTU
import com.seltetor.cheetahdirectoryandroidlib.utils.CheckAction
import com.google.android.gms.common.GoogleApiAvailability
import com.orhanobut.logger.Logger
import app.launcher.AppLog
import app.launcher.ErrorLogger
import java.text.ParseException
import java.util.Date
import java.util.concurrent.TimeUnit

object ReminderScheduler {

    private val tag = AppLog.tagOf(ReminderScheduler::class.java)

    /**
     * Null until the first isPlayServicesAvailable call. After that it holds that result for the
     * life of the process, so a later install or update of Play Services is not noticed.
     */
    private var playServicesAvailable: Boolean? = null

    /**
     * Items without a reminder time, or not for an end user, are skipped, and one CTU instance
     * supplies the formatters for the whole loop. scheduleCheckIn applies further filters, so an
     * item that passes here may still not be enqueued.
     */
    @JvmStatic
    fun scheduleCheckInReminders(checkInItems: List<CheckInItem>, contactId: Long, token: String) {
        if (!isPlayServicesAvailable()) return

        val ctu = CTU()

        for (checkInItem in checkInItems) {
            if (checkInItem.getReminder_time_utc() != null && checkInItem.is_end_user()) {
                scheduleCheckIn(checkInItem, contactId, token, ctu)
            }
        }
    }

    /**
     * Items lacking a reminder time are only logged. The rest go to scheduleAppSubItem, whose
     * boolean result is ignored here.
     */
    @JvmStatic
    fun scheduleAppSubItemReminders(spotApps: List<AppSubItem>) {
        if (!isPlayServicesAvailable()) return

        val ctu = CTU()

        for (spotApp in spotApps) {
            if (spotApp.getReminder_time_utc() != null) {
                scheduleAppSubItem(spotApp, ctu)
            } else {
                Logger.d("$spotApp doesn't have reminder_time_utc")
            }
        }
    }

    /**
     * cancelAllWork cancels every WorkManager request of the application, including any not
     * enqueued by this object.
     */
    @JvmStatic
    fun cancelAllReminders() {
        if (!isPlayServicesAvailable()) return

        WorkManager.getInstance(DCApplication.instance)
            .cancelAllWork()
    }

    /**
     * Each item's tag is rebuilt from its current name and reminder time, so an item whose
     * reminder time changed since scheduling yields a different string.
     */
    @JvmStatic
    fun cancelAppSubItemReminders(appSubItems: List<AppSubItem>) {
        if (!isPlayServicesAvailable()) return

        val workManager = WorkManager.getInstance(DCApplication.instance)

        for (item in appSubItems) {
            workManager.cancelAllWorkByTag(item.appSubItemTag())
        }
    }

    fun cancelAppSubItemReminder(item: AppSubItem) {
        if (!isPlayServicesAvailable()) return

        val workManager = WorkManager.getInstance(DCApplication.instance)
        workManager.cancelAllWorkByTag(item.appSubItemTag())
    }

    @JvmStatic
    fun cancelCheckInReminders(checkInItems: List<CheckInItem>) {
        if (!isPlayServicesAvailable()) return

        val workManager = WorkManager.getInstance(DCApplication.instance)

        for (item in checkInItems) {
            workManager.cancelAllWorkByTag(item.checkInReminderTag())
        }
    }

    fun cancelCheckInReminder(item: CheckInItem) {
        if (!isPlayServicesAvailable()) return

        val workManager = WorkManager.getInstance(DCApplication.instance)
        workManager.cancelAllWorkByTag(item.checkInReminderTag())
    }

    /**
     * Builds the tag from a raw name and time, for callers that no longer hold the item. To equal
     * checkInReminderTag, the name must already include the "checkIn_reminder " prefix.
     */
    @JvmStatic
    fun cancelCheckInReminderByTag(name: String, time: String) {
        if (!isPlayServicesAvailable()) return

        WorkManager.getInstance(DCApplication.instance)
            .cancelAllWorkByTag(buildTag(name, time))
    }

    /**
     * Cancels only one of the two automatic jobs. Any CheckAction other than CheckIn is treated as
     * check-out.
     */
    fun cancelCheckInOrOut(item: CheckInItem, type: CheckAction) {
        if (!isPlayServicesAvailable()) return

        val workManager = WorkManager.getInstance(DCApplication.instance)
        if (type == CheckAction.CheckIn) {
            workManager.cancelAllWorkByTag(item.checkInTag())
        } else {
            workManager.cancelAllWorkByTag(item.checkOutTag())
        }
    }

    /**
     * All three check-in strings use the reminder time, not the check-in or check-out times. The
     * reminder, auto check-in and auto check-out strings for one item therefore differ only by
     * prefix.
     */
    private fun CheckInItem.checkInReminderTag(): String {
        return buildTag("checkIn_reminder " + getName(), getReminder_time_utc())
    }

    private fun CheckInItem.checkInTag(): String {
        return buildTag("AutoCheckIn " + getName(), getReminder_time_utc())
    }

    private fun CheckInItem.checkOutTag(): String {
        return buildTag("AutoCheckOut " + getName(), getReminder_time_utc())
    }

    private fun AppSubItem.appSubItemTag(): String {
        return buildTag(getName(), getReminder_time_utc())
    }

    /**
     * The 70-character cut applies after any prefix, so long names lose their end. A null name
     * becomes empty, and a null time is rendered by the string template as the text null. Example:
     * name "Yoga" with time T gives "Yoga T".
     */
    fun buildTag(name: String?, reminderTimeUTC: String?): String {
        val safeName = name ?: ""
        return "${safeName.take(70)} $reminderTimeUTC"
    }

    /**
     * Any result other than ConnectionResult.SUCCESS, such as an outdated or disabled Play
     * Services, counts as unavailable and is cached just like success.
     */
    fun isPlayServicesAvailable(): Boolean {
        playServicesAvailable?.let { return it }

        val available = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(DCApplication.instance) == com.google.android.gms.common.ConnectionResult.SUCCESS
        playServicesAvailable = available
        return available
    }

    // region  ======================================== CHECK IN / OUT ====================================================

    private fun isCheckInReminderSoon(checkInItem: CheckInItem?, ctu: CTU): Boolean {
        // A null item or an unparsable reminder time means not soon. A reminder time already in
        // the past gives a negative difference and so counts as soon; the later delay checks
        // reject it. The limit is 120 × 3,600,000 ms = 432,000,000 ms.
        if (checkInItem == null) return false
        val checkInDate = checkInItem.getReminderDateInstUTC(ctu.yyyy_MM_dd__HHmmss__UTC)
            ?: return false

        // within the next 120 hours
        return checkInDate.time - System.currentTimeMillis() < 432000000L
    }

    /**
     * Admins never get jobs, and unregistered end users have their reminder cancelled. The
     * reminder is enqueued regardless of the beacon feature and its result is discarded. The
     * return value therefore only says whether an auto check-in or check-out job was enqueued: a
     * scheduled reminder with the feature disabled still returns false.
     */
    fun scheduleCheckIn(
        checkInItem: CheckInItem,
        contactId: Long,
        token: String,
        ctu: CTU,
    ): Boolean {
        if (!isPlayServicesAvailable()) return false

        if (checkInItem.is_admin()) {
            return false
        }
        if (checkInItem.is_end_user() && !checkInItem.is_registered()) {
            cancelCheckInReminder(checkInItem)
            return false
        }

        if (!isCheckInReminderSoon(checkInItem, ctu)) return false

        enqueueCheckInReminder(checkInItem, contactId, token, ctu)
        val applicationId = checkInItem.getApplicationId()
        // The beacon feature is looked up through AppDatabase by the item's application id. A
        // missing row or a disabled feature leaves only the reminder.
        val beaconFeature = AppDatabase.shared().featureModel()
            .getSelfCheckinAutomaticBeaconFeatureByApplicationId(applicationId)
        if (beaconFeature != null && beaconFeature.isEnabled) {
            return enqueueCheckInAndOut(checkInItem, contactId, token, ctu)
        }
        return false
    }

    /**
     * Returns false when the reminder time cannot be parsed, is already past, or lies too far
     * ahead for an Int second count. Otherwise it replaces any pending work with the same unique
     * name.
     */
    private fun enqueueCheckInReminder(
        item: CheckInItem,
        contactId: Long,
        token: String,
        ctu: CTU,
    ): Boolean {


        val checkInDate: Date? = try {
            // The formatted time is computed only for the verbose logs, and AM/PM are lowercased
            // there and nowhere else.
            ctu.yyyy_MM_dd__HHmmss__UTC.parse(item.getReminder_time_utc())?.also { date: Date ->
                val formattedReminderTime = ctu.fullMonthFormatter.format(date)
                    .replace("AM", "am").replace("PM", "pm")

                Log.v(tag, "reminderTimeUTC " + item.getReminder_time_utc())
                Log.v(tag, "formattedReminderTime $formattedReminderTime")
            }

        } catch (e: ParseException) {
            return false
        }

        // The subtitle shows the item's date from getDateInstUTC, not the reminder time. Any
        // formatting failure leaves it empty rather than aborting the schedule.
        val timeStr = try {
            ctu.fullMonthFormatter.format(item.getDateInstUTC(ctu.yyyy_MM_dd__HHmmss__UTC))
        } catch (e: Exception) {
            ""
        }


        // Milliseconds until the reminder. The division by 1000 below truncates, so a reminder
        // 1,999 ms away fires after 1 second.
        val delayLong: Long = checkInDate!!.time - System.currentTimeMillis()

        if (delayLong < 0) return false

        val delaySec = delayLong / 1000L
        // Integer.MAX_VALUE seconds is about 24,855 days. The check keeps toInt from wrapping to a
        // wrong delay.
        if (delaySec >= Integer.MAX_VALUE) {
            Log.d(tag, "Difference bigger than 24*1000 days.  Until then reminders are going to be set again anyway so we ignore it for now")
            return false
        }

        val delay: Int = delaySec.toInt()

        val title = item.getName()

        // This local tag shadows the object's log tag, which is why the log call below uses
        // this.tag.
        val tag = item.checkInReminderTag()

        // Input handed to MyWorker, with reminder_type CheckIn (1). The auto jobs use
        // buildInputData instead, which adds launch_auto_checkin and omits title and subtitle.
        val data = Data.Builder()
            .putLong("myContactId", contactId)
            .putString("token", token)
            .putString("title", title)
            .putString("subtitle", timeStr)
            .putString("tag", tag)
            .putInt("reminder_type", ReminderType.CheckIn.value)
            .putLong("registrationId", item.getRegistrationId())
            .putLong("applicationId", item.getApplicationId())
            .build()

        // If the worker asks for a retry, WorkManager waits 10 seconds times the attempt count.
        // The initial delay holds the job until the reminder time.
        val notificationWork: OneTimeWorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
            .setInputData(data)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10,
                TimeUnit.SECONDS)
            .setInitialDelay(delay.toLong(), TimeUnit.SECONDS)
            .build()

        // REPLACE cancels any unfinished work already enqueued under this name. Calling this again
        // for the same item and reminder time therefore reschedules instead of duplicating.
        WorkManager.getInstance(DCApplication.instance)
            .enqueueUniqueWork(
                tag,
                ExistingWorkPolicy.REPLACE,
                notificationWork)

        Log.v(
            this.tag,
            "Scheduled tag: $tag"
        )

        return true
    }

    /**
     * Both jobs are always attempted because the infix `or` evaluates its argument eagerly. The
     * result is true if at least one was enqueued.
     */
    fun enqueueCheckInAndOut(
        checkInItem: CheckInItem,
        contactId: Long,
        token: String,
        ctu: CTU,
    ): Boolean {

        var scheduled = false
        scheduled = scheduled or enqueueCheckIn(checkInItem, ctu, contactId, token)
        scheduled = scheduled or enqueueCheckOut(checkInItem, ctu, contactId, token)
        return scheduled
    }

    /**
     * Skipped when the item is already checked in. The delay comes from checkInDelaySeconds, where
     * -1 means do not schedule.
     */
    private fun enqueueCheckIn(item: CheckInItem, ctu: CTU, contactId: Long, token: String): Boolean {

        if (item.is_checked_in()) {
            return false
        }

        val delay = item.checkInDelaySeconds(ctu)
        if (delay < 0) return false

        val tag = item.checkInTag()
        val data = buildInputData(item, contactId, token, tag)

        val notificationWork: OneTimeWorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
            .setInputData(data)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10,
                TimeUnit.SECONDS)
            .setInitialDelay(delay.toLong(), TimeUnit.SECONDS)
            .build()

        WorkManager.getInstance(DCApplication.instance)
            .enqueueUniqueWork(
                tag,
                ExistingWorkPolicy.REPLACE,
                notificationWork)

        Log.v(
            this.tag,
            "Scheduled tag: $tag"
        )

        return true
    }

    /**
     * Counterpart of enqueueCheckIn for the check-out side, skipped once the item is checked out.
     */
    private fun enqueueCheckOut(item: CheckInItem, ctu: CTU, contactId: Long, token: String): Boolean {

        if (item.is_checked_out()) {
            return false
        }

        val delay = item.checkOutDelaySeconds(ctu)
        if(delay < 0) return false

        val tag = item.checkOutTag()
        val data = buildInputData(item, contactId, token, tag)

        val notificationWork: OneTimeWorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
            .setInputData(data)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10,
                TimeUnit.SECONDS)
            .setInitialDelay(delay.toLong(), TimeUnit.SECONDS)
            .build()

        WorkManager.getInstance(DCApplication.instance)
            .enqueueUniqueWork(
                tag,
                ExistingWorkPolicy.REPLACE,
                notificationWork)

        Log.v(
            this.tag,
            "Scheduled tag: $tag"
        )

        return true
    }

    // endregion ================================================================================================

    // region  ======================================== SPOT APPS ====================================================
    fun scheduleAppSubItem(
        spotApp: AppSubItem,
        ctu: CTU,
    ): Boolean {

        // Same pipeline as the check-in reminder, but each rejection is logged through Logger. An
        // unregistered item has its pending reminder cancelled before returning false.
        if (!isPlayServicesAvailable()) {
            Logger.d("[setAlarm] Google Play Services NOT Available while trying to setAlarm for: $spotApp")
            return false
        }

        if (spotApp.getReminder_time_utc() == null) {
            Logger.d("[setAlarm] $spotApp doesn't have reminder_time_utc")
            return false
        }

        if (!spotApp.getIs_registered()!!) {
            Logger.d("[setAlarm] $spotApp is not registered")
            cancelAppSubItemReminder(spotApp)
            return false
        }

        if (!spotApp.isAppSubItemReminderSoon(ctu)) {
            Logger.d("[setAlarm] reminder is not close enough for $spotApp")
            return false
        }

        val reminderDate: Date?
        try {
            reminderDate = ctu.yyyy_MM_dd__HHmmss__UTC.parse(spotApp.getReminder_time_utc())
                ?.also { date: Date ->
                    val formattedReminderTime =
                    ctu.fullMonthFormatter.format(date).replace("AM", "am").replace("PM", "pm")
                    Log.v(tag, "reminderTimeUTC ${spotApp.getReminder_time_utc()}")
                    Logger.d("[setAlarm] reminderTimeUTC ${spotApp.getReminder_time_utc()}")
                    Log.v(tag, "formattedReminderTime $formattedReminderTime")
                    Logger.d("formattedReminderTime $formattedReminderTime")
            }

        } catch (e: ParseException) {
            Logger.d("[setAlarm] parser exception for: $spotApp ex: $e")
            return false
        }

        // Unlike the check-in path, getDateInstUTC is called here without a formatter. A failure
        // again leaves the subtitle empty.
        val timeStr = try {
            ctu.fullMonthFormatter.format(spotApp.getDateInstUTC())
        } catch (e: Exception) {
            ""
        }

        val delayLong: Long = reminderDate!!.time - System.currentTimeMillis()

        if (delayLong < 0) {
            return false
        }

        val delaySec = delayLong / 1000L
        if (delaySec >= Integer.MAX_VALUE) {
            Logger.d("[setAlarm] delayLong >= Integer.MAX_VALUE for: $spotApp")
            return false
        }

        val delay: Int = delaySec.toInt()
        val title = spotApp.getName()

        val tag: String = spotApp.appSubItemTag()

        // App sub item jobs carry no contact id, token or ids. They hold only display text, the
        // tag and reminder_type AppSubItem (0).
        val data = Data.Builder()
            .putString("title", title)
            .putString("subtitle", timeStr)
            .putString("tag", tag)
            .putInt("reminder_type", ReminderType.AppSubItem.value)
            .build()

        val notificationWork: OneTimeWorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java)
            .setInputData(data)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10,
                TimeUnit.SECONDS)
            .setInitialDelay(delay.toLong(), TimeUnit.SECONDS)
            .build()
        Log.v(
            this.tag,
            "Scheduled tag: $tag"
        )
        Logger.d("[setAlarm] scheduling Job for: $spotApp with tag: $tag delay $delay title: $title")

        // Enqueued after the logging, under the same REPLACE unique-name rule as the check-in
        // jobs.
        WorkManager.getInstance(DCApplication.instance)
            .enqueueUniqueWork(
                tag,
            ExistingWorkPolicy.REPLACE,
            notificationWork)
        return true

    }

    /**
     * Declared on a nullable receiver so that a null item simply yields false. As with check-ins,
     * a past reminder time passes this test and is rejected later by the negative-delay check.
     */
    private fun AppSubItem?.isAppSubItemReminderSoon(ctu: CTU): Boolean {
        if (this == null) return false
        val reminderDate =
            parseUtcDate(getReminder_time_utc(), ctu) ?: return false

        val delayLong: Long = reminderDate.time - System.currentTimeMillis()

        // within the next 120 hours
        return delayLong < 432000000L
    }

    /**
     * Shared by auto check-in and check-out, with reminder_type CheckIn in both. Setting
     * launch_auto_checkin to true is what separates these jobs from the plain check-in reminder.
     */
    private fun buildInputData(item: CheckInItem, contactId: Long, token: String, tag: String): Data {
        return Data.Builder()
            .putLong("myContactId", contactId)
            .putString("token", token)
            .putString("tag", tag)
            .putInt("reminder_type", ReminderType.CheckIn.value)
            .putLong("registrationId", item.getRegistrationId())
            .putLong("applicationId", item.getApplicationId())
            .putBoolean("launch_auto_checkin", true)
            .build()
    }

    /**
     * Returns seconds until the check-in start, or -1 to skip, and an unregistered item has its
     * auto check-in cancelled. If the start has passed, the end of the window decides. With the
     * end 300 s away the result is 1, so the job runs almost at once; with the end 30 s away, or
     * already past, it is -1. secondsUntil also returns -1 on a parse failure, so an unparsable
     * start time also falls through to this window check.
     */
    private fun CheckInItem.checkInDelaySeconds(ctu: CTU): Int {

        if (!isPlayServicesAvailable()) return -1
        if(!is_registered()) {
            cancelCheckInOrOut(this, CheckAction.CheckIn)
            return -1
        }
        if(!isCheckInReminderSoon(this, ctu)) return -1

        // A missing check-in start time means no automatic check-in.
        val checkInStartUTC = this.getCheck_in_time_utc() ?: return -1
        val seconds = secondsUntil(checkInStartUTC, ctu)
        if(seconds < 0) {
            // check if it is within the window for a check in
            val checkInEndUTC = this.getCheck_in_end_time_utc()
            val endDelay = secondsUntil(checkInEndUTC, ctu)
            // Still within the check-in window: schedule it right away
            return if (endDelay >= 60) 1 else -1
        }

        return seconds
    }

    /**
     * Unlike check-in there is no grace window. A check-out start already in the past yields -1,
     * so an overdue check-out is never scheduled.
     */
    private fun CheckInItem.checkOutDelaySeconds(ctu: CTU): Int {

        if (!isPlayServicesAvailable()) return -1
        if (!is_registered()) {
            cancelCheckInOrOut(this, CheckAction.CheckOut)
            return -1
        }
        if (!isCheckInReminderSoon(this, ctu)) return -1

        val checkOutStartUTC = this.getCheck_out_time_utc() ?: return -1

        val checkOutStartDate: Date? = try {
            ctu.yyyy_MM_dd__HHmmss__UTC.parse(checkOutStartUTC)?.also { date: Date ->
                val formattedCheckOutStart =
                    ctu.fullMonthFormatter.format(date).replace("AM", "am").replace("PM", "pm")
                Log.v(tag, "checkOutStartUTC $checkOutStartUTC")
                Log.v(tag, "formattedCheckOutStart $formattedCheckOutStart")
            }

        } catch (e: ParseException) {
            return -1
        }

        val delayLong: Long = checkOutStartDate!!.time - System.currentTimeMillis()

        if (delayLong < 0) {
            return -1
        }

        val delaySec = delayLong / 1000L
        if (delaySec >= Integer.MAX_VALUE) {
            Log.d(tag, "Difference bigger than 24*1000 days.  Until then reminders are going to be set again anyway so we ignore it for now")
            return -1
        }

        return delaySec.toInt()
    }

    /**
     * Converts a UTC string to whole seconds from now. It returns -1 for parse errors (also
     * reported through ErrorLogger), past times, or spans too large for Int, so callers cannot
     * tell these cases apart.
     */
    private fun secondsUntil(dateUTC: String, ctu: CTU): Int {
        val startDate: Date?
        try {
            startDate = ctu.yyyy_MM_dd__HHmmss__UTC.parse(dateUTC)
        } catch (e: Exception) {
            ErrorLogger.log(e)
            return -1
        }
        val delayLong: Long = startDate!!.time - System.currentTimeMillis()

        if (delayLong < 0) return -1
        val delaySec = delayLong / 1000L

        if (delaySec >= Integer.MAX_VALUE) {
            Log.d(tag, "Difference bigger than 24*1000 days.  Until then reminders are going to be set again anyway so we ignore it for now")
            return -1
        }

        return delaySec.toInt()
    }

    /**
     * Returns null instead of throwing on a ParseException, which isAppSubItemReminderSoon treats
     * as not soon.
     */
    private fun parseUtcDate(dateStr: String?, ctu: CTU): Date? =
        try {
            ctu.yyyy_MM_dd__HHmmss__UTC.parse(dateStr)
        } catch (e: ParseException) {
            null
        }

    // endregion ================================================================================================

    enum class ReminderType(val value: Int) {
        /**
         * These numbers travel in the reminder_type input key, so they must stay stable for work
         * that is already enqueued.
         */
        AppSubItem(0),
        CheckIn(1);

        companion object {
            /**
             * Linear scan over values(). An unknown number, e.g. 2, returns null rather than
             * throwing, so callers must handle null.
             */
            @JvmStatic
            fun fromValue(value: Int): ReminderType? {
                for (type in values()) {
                    if (type.value == value) {
                        return type
                    }
                }
                return null
            }
        }
    }
}
