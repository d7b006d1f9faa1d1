/*
 * Keeps the display state of one alert in Realm: whether the user agreed, whether it was shown and
 * when it was last snoozed, linked to its AlertRM.
 */
package com.seltetor.cheetahdirectoryandroidlib.realmdata

import io.realm.RealmObject

open class AlertScheduleRM(
    agreed: Boolean = false,
    showed: Boolean = false,
    lastSnoozedTime: Long = 0L,
    alert: AlertRM? = null
) : RealmObject() {
    var agreed: Boolean

    var alert: AlertRM?

    var showed: Boolean

    var lastSnoozedTime: Long

    init {
        this.agreed = agreed
        this.showed = showed
        this.lastSnoozedTime = lastSnoozedTime
        this.alert = alert
    }

    /**
     * Starts a fresh schedule: not agreed, not shown and a snooze time of 0.
     */
    constructor(alert: AlertRM) : this() {
        this.alert = alert
    }

    override fun toString(): String {
        return """
        AlertScheduleRM(
            agreed=$agreed, 
            showed=$showed, 
            lastSnoozedTime=$lastSnoozedTime, 
            alert=$alert
        )""".trimMargin()
    }

}
