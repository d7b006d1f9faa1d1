/*
 * Decides when popup alerts appear, running its checks on the main looper. syncPopupSchedules
 * gives every popup alert a stored AlertScheduleRM, findNextPopupSchedule picks the unagreed,
 * unexpired schedule due soonest along with its remaining delay, and schedulePopup posts a delayed
 * check that either asks DCApplication to show the popup or polls again five seconds later through
 * checkAndSchedulePopup. markAgreed and markSnoozed write the user's answer back to the schedule,
 * which changes what the next search returns. currentAlert, set when the dialog is created, stops
 * a second popup from being shown over an open one.
 */
package app.alerts

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertRM
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertScheduleRM
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertSubtype
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertType
import io.realm.Realm
import java.util.Date
import kotlin.math.sign

class AlertPopupManager {
    companion object {
        /**
         * Bound to the main looper, so every delayed check and refreshAlerts run on the main
         * thread, as do the Realm instances they open.
         */
        private val handler = Handler(Looper.getMainLooper())
        var currentAlert: AlertRM? = null

        private fun findNextPopupSchedule(): Pair<AlertScheduleRM?, Long?> {
            val realm = Realm.getDefaultInstance()

            // Candidates: schedules not yet agreed whose linked alert is a popup with an end date
            // still in the future.
            val results = realm.where(AlertScheduleRM::class.java)
                .equalTo("agreed", false)
                .equalTo("alert.alertTypeStr", AlertType.popup.name)
                .greaterThan("alert.endDate", Date())
                .findAll()
            if (results.size == 0) {
                return Pair<AlertScheduleRM?, Long?>(null, null)
            }

            val now: Long = Date().getTime()
            // Never-snoozed schedules (lastSnoozedTime 0) sort first; snoozed ones are ordered by
            // due time, lastSnoozedTime + interval. Example: a due at 1000 + 500 = 1500 and b due
            // at 1200 + 100 = 1300 give delta 200, sign 1, so b comes first. Subtracting now from
            // both sides cancels out. A pair where either alert is missing compares equal.
            val sorted = results.sortedWith { a, b ->
                val aInterval = a.alert?.getInterval()
                val bInterval = b.alert?.getInterval()
                if (aInterval != null && bInterval != null) {
                    if (a.lastSnoozedTime == 0L) {
                        if (b.lastSnoozedTime == 0L) 0 else -1
                    } else if (b.lastSnoozedTime == 0L) {
                        1
                    } else {
                        val aNextTime = a.lastSnoozedTime + aInterval
                        val bNextTime = b.lastSnoozedTime + bInterval
                        val delta: Long = aNextTime - now - (bNextTime - now)

                        delta.sign
                    }
                } else {
                    0
                }
            }

            val schedule = sorted[0]
            if (schedule == null) {
                return Pair<AlertScheduleRM?, Long?>(null, null)
            }

            // Remaining wait until the schedule is due, clamped at zero. For a never-snoozed
            // schedule this is interval minus the current epoch time, which clamps to 0 whenever
            // the interval is shorter than that; a missing alert counts as interval 0.
            val delta: Long =
                Math.max(schedule.lastSnoozedTime + (schedule.alert?.getInterval() ?: 0L) - now, 0)

            return Pair<AlertScheduleRM?, Long?>(schedule, delta)
        }

        private fun schedulePopup(schedule: AlertScheduleRM, delay: Long) {
            // Waits at least one second, even for a zero delay.
            val delta: Long = Math.max(delay, 1000)
            handler.postDelayed({
                // true ends the polling chain; false posts another checkAndSchedulePopup five
                // seconds later. An invalid schedule ends it, while an agreed schedule still leads
                // to another check.
                var skipPopup: Boolean
                if (!schedule.isValid) {
                    skipPopup = true
                    Log.d(
                        "HPAlertsManager",
                        "Not showing POPUP Alert schedule is not valid"
                    )
                } else if (schedule.agreed) {
                    skipPopup = false
                    Log.d("HPAlertsManager", "Not showing POPUP Alert: schedule = $schedule")
                } else {
                    val alert = schedule.alert
                    var snoozed = false
                    skipPopup = if (alert != null) {
                        val now = Date()
                        // Still inside the snooze interval: nothing is shown and polling
                        // continues, and the snoozed flag suppresses the log message below.
                        if (schedule.lastSnoozedTime + alert.getInterval() - now.time > 0) {
                            Log.d(
                                "HPAlertsManager",
                                "Not showing POPUP Alert \n                    schedule.lastSnoozedTime + alert.getInterval() - now.time = ${schedule.lastSnoozedTime + alert.getInterval() - now.time}\n                    ".trimMargin()
                            )
                            snoozed = true
                            false
                        } else if (currentAlert == null) {
                            if (alert.alertSubtype === AlertSubtype.nondis) {
                                DCApplication.instance
                                    .showPopupAlertWithFlag(alert)
                            } else {
                                DCApplication.instance
                                    .showPopupAlert(alert)
                            }
                            true
                        } else {
                            // Another popup is already open: polling stops only when it equals
                            // this alert, otherwise the check repeats.
                            currentAlert == alert
                        }
                    } else {
                        false
                    }
                    if (!skipPopup && !snoozed) {
                        Log.d("HPAlertsManager", "Not showing POPUP Alert: schedule = $schedule")
                    }
                }
                if (!skipPopup) {
                    Log.d("HPAlertsManager", "Scheduling POPUP Alert: schedule = $schedule")
                    // Wait more!
                    handler.postDelayed({ checkAndSchedulePopup() }, 5000)
                }
            }, delta)
        }

        /**
         * Delays under 5000 ms collapse to 1000 ms, so 3200 waits 1000 while 60000 waits 60000.
         * When no schedule is found, only a log line is written and no polling is scheduled.
         */
        fun checkAndSchedulePopup() {
            val delta: Long?
            val alertSchedule: AlertScheduleRM?
            val next: Pair<AlertScheduleRM?, Long?> = findNextPopupSchedule()
            alertSchedule = next.first
            delta = next.second
            if (alertSchedule != null && delta != null) {
                if (delta < 5000) {
                    schedulePopup(alertSchedule, 1000)
                } else {
                    schedulePopup(alertSchedule, delta)
                }
            } else {
                Log.d(
                    "HPAlertsManager",
                    "Not showing POPUP Alert: alertSchedule = $alertSchedule delta = $delta"
                )
            }
        }

        /**
         * Matches schedules to alerts by pk, with schedules lacking an alert mapped to an empty
         * key. Existing schedules are left untouched, so their agreed and snooze state survives,
         * and a second run with the same data inserts nothing.
         */
        fun syncPopupSchedules() {
            val realm = Realm.getDefaultInstance()
            // find schedules
            val schedules = realm.where(AlertScheduleRM::class.java)
                .findAll()
            // find popup alerts
            val alerts = realm.where(AlertRM::class.java)
                .equalTo("alertTypeStr", AlertType.popup.name)
                .findAll()

            // find not already scheduled by alert's pk
            val scheduleAlertsIds = schedules.map { it.alert?.pk ?: "" }
            val absentInSchedules: MutableList<AlertRM> = mutableListOf()
            for (alert in alerts) {
                if (!scheduleAlertsIds.contains(alert.pk)) {
                    absentInSchedules.add(alert)
                }
            }

            // All missing schedules are inserted in one transaction.
            realm.beginTransaction()
            for (alert in absentInSchedules) {
                // create schedule item
                val schedule = AlertScheduleRM(alert)
                // save it to local db
                realm.insert(schedule)
            }
            realm.commitTransaction()
            realm.close()
        }

        /**
         * Called after new home-page data is stored: schedules the popup alerts that arrived and
         * looks for one to show. Runs on the main thread, where the popups are shown.
         */
        fun refreshAlerts() {
            // The sync has to run first so that newly arrived alerts have schedules the search can
            // find; both steps wait behind messages already queued on the main thread.
            handler.post {
                syncPopupSchedules()
                checkAndSchedulePopup()
            }
        }

        /**
         * Updates the first schedule linked to the alert's pk; setting agreed removes it from
         * future searches. When no schedule exists, nothing is written.
         */
        fun markAgreed(alert: AlertRM) {
            val realm = Realm.getDefaultInstance()
            val schedule: AlertScheduleRM? =
                realm.where(AlertScheduleRM::class.java).equalTo("alert.pk", alert.pk)
                    .findFirst()
            if (schedule == null) {
                realm.close()
                return
            }
            realm.beginTransaction()
            schedule.agreed = true
            schedule.showed = true
            realm.commitTransaction()
            realm.close()
        }

        /**
         * Stamping the current time makes the schedule due again one interval from now; it then
         * sorts after never-snoozed schedules, and schedulePopup keeps polling until that interval
         * has passed.
         */
        fun markSnoozed(alert: AlertRM) {
            val realm = Realm.getDefaultInstance()
            val schedule: AlertScheduleRM? =
                realm.where(AlertScheduleRM::class.java).equalTo("alert.pk", alert.pk)
                    .findFirst()
            if (schedule == null) {
                realm.close()
                return
            }
            val now = Date()
            realm.beginTransaction()
            schedule.lastSnoozedTime = now.time
            schedule.showed = true
            realm.commitTransaction()
            realm.close()
        }
    }
}
