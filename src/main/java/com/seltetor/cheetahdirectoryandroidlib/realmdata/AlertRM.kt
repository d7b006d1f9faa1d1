/*
 * Keeps one alert as a Realm record. The secondary constructor fills it from an AlertDataJSON: it
 * parses the date strings and picks type, subtype, interval and button labels from the optional
 * config. Type and subtype are kept as enum names in private strings and read back through
 * properties. getInterval turns the raw interval text into milliseconds when asked, with one
 * minute as the fallback. performAction opens the alert's link in a Custom Tab.
 */
package com.seltetor.cheetahdirectoryandroidlib.realmdata

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.seltetor.cheetahdirectoryandroidlib.networking.homepage.AlertDataJSON
import com.seltetor.cheetahdirectoryandroidlib.networking.homepage.DurationUnit
import app.launcher.CustomTabsHelper.getCustomTabsBuilder
import app.launcher.TileNavigator
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Every parameter has a default, which gives the no-argument constructor that the JSON constructor
 * calls through this().
 */
open class AlertRM (
    pk: String = "",
    id: String = "",
    groupId: Long = -1L,
    extGroupId: String = "",
    position: Int = 0,

    title: String = "",
    desc: String? = null,
    agreeButtonTxt: String = "OK",
    snoozeButtonTxt: String = "Snooze",

    iconFAName: String? = null,
    iconUrl: String? = null,
    startDateStr: String? = null,
    startDate: Date? = Date(0L),
    endDateStr: String? = null,
    endDate: Date? = Date(0L),
    alertTypeStr: String = AlertType.popup.name,
    alertSubtypeStr: String? = AlertSubtype.dis.name,
    alertInterval: String? = null,
    url: String? = null,

) : RealmObject() {
    /**
     * Built by pkFrom from the group id, external group id and alert id, so the same alert id in
     * two groups gives two records.
     */
    @PrimaryKey
    @Required
    var pk: String

    var id: String
    var groupId: Long
    var extGroupId: String
    var position: Int

    var title: String
    var desc: String?
    var agreeButtonTxt: String
    var snoozeButtonTxt: String

    var iconFAName: String? // FA icon name/ string const
    var iconUrl: String?
    var startDateStr: String?
    var startDate: Date?
    var endDateStr: String?
    var endDate: Date?
    private var alertTypeStr: String
    private var alertSubtypeStr: String?
    private var alertInterval: String?
    var url: String?

    var alertType: AlertType
        get() {
            // If the stored name matches no AlertType, first throws NoSuchElementException.
            return AlertType.values().first { it.name == alertTypeStr }
        }
        set(value) {
            alertTypeStr = value.name
        }

    var alertSubtype: AlertSubtype
        get() {
            // A null or unknown stored name makes first throw NoSuchElementException, because no
            // enum name equals it.
            return AlertSubtype.values().first { it.name == alertSubtypeStr }
        }
        set(value) {
            alertSubtypeStr = value.name
        }

    fun getInterval(): Long {
        // Only a null alertInterval reaches the fallback below; intervalSecondsFrom always returns
        // a value, its own one-minute default included.
        var interval = alertInterval?.let {
            intervalSecondsFrom(it)
        }
        if (interval == null) {
            interval = defaultMinInterval
        }
        return interval
    }

    /**
     * Copies every parameter into its property. When the JSON constructor is used, it runs after
     * this block and overwrites these values.
     */
    init {
        this.pk = pk
        this.id = id
        this.groupId = groupId
        this.extGroupId = extGroupId
        this.position = position
        this.title = title
        this.desc = desc
        this.agreeButtonTxt = agreeButtonTxt
        this.snoozeButtonTxt = snoozeButtonTxt
        this.iconFAName = iconFAName // FA icon name/ string const
        this.iconUrl = iconUrl
        this.startDateStr = startDateStr
        this.startDate = startDate
        this.endDateStr = endDateStr
        this.endDate = endDate
        this.alertTypeStr = alertTypeStr
        this.alertSubtypeStr = alertSubtypeStr
        this.alertInterval = alertInterval
        this.url = url
    }

    @Throws(ParseException::class)
    constructor(json: AlertDataJSON, groupId: Long, extGroupId: String) : this() {
        id = json.id
        this.groupId = groupId
        this.extGroupId = extGroupId
        pk = pkFrom(groupId, extGroupId, json.id)

        title = json.title
        desc = json.description
        iconFAName = json.icon?.iconFAName
        iconUrl = json.icon?.iconUrl
        startDateStr = json.startDateStr
        endDateStr = json.endDateStr
        // A date is parsed only when its string is present, otherwise it stays Date(0L). A
        // malformed string throws ParseException out of the constructor.
        startDateStr?.let {
            startDate = dateFormatter.parse(it)
        }
        endDateStr?.let {
            endDate = dateFormatter.parse(it)
        }
        // A missing config or type gives slider, not the primary default popup; an unknown name
        // makes valueOf throw IllegalArgumentException.
        alertType = AlertType.nullValueOf(json.config?.alertType) ?: AlertType.slider
        alertSubtype = AlertSubtype.nullValueOf(json.config?.alertSubType) ?: AlertSubtype.dis
        alertInterval = json.config?.alertInterval
        // The button labels the server gives; without them the defaults above stay.
        json.config?.agreeButtonTxt?.let { agreeButtonTxt = it }
        json.config?.snoozeButtonTxt?.let { snoozeButtonTxt = it }
        url = json.action?.url
    }

    fun performAction(context: Context) {
        // When parseHttpUri returns null, nothing is opened.
        val uri: Uri? = TileNavigator.parseHttpUri(url)
        if (uri != null) {
            val intent: CustomTabsIntent = getCustomTabsBuilder().build()
            try {
                // Any exception from launching the tab is caught and dropped, so a failed launch
                // is silent.
                intent.launchUrl(context, uri)
            } catch (o_O: Exception) {
            }
        }
    }

    /**
     * Lists every stored field, the private raw type, subtype and interval strings too.
     */
    override fun toString(): String {
        return """
        AlertRM(
            pk='$pk', 
            id=$id, 
            groupId=$groupId, 
            extGroupId='$extGroupId', 
            position=$position, 
            title='$title', 
            desc=$desc, 
            agreeButtonTxt='$agreeButtonTxt', 
            snoozeButtonTxt='$snoozeButtonTxt', 
            iconFAName=$iconFAName, 
            iconUrl=$iconUrl, 
            startDateStr=$startDateStr, 
            startDate=$startDate, 
            endDateStr=$endDateStr, 
            endDate=$endDate, 
            alertTypeStr='$alertTypeStr', 
            alertSubtypeStr=$alertSubtypeStr, 
            alertInterval=$alertInterval, 
            url=$url)
        """.trimMargin().trimIndent()
    }

    companion object {
        /**
         * 60,000 ms. It is the fallback for both getInterval and intervalSecondsFrom.
         */
        const val defaultMinInterval: Long = 1000L * 60L // 1 min

        /**
         * Parses in the device's default time zone, because no zone is set on the formatter.
         */
        val dateFormatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

        // Reads a count and a unit letter (s, m, h, d) and returns the interval in milliseconds
        fun intervalSecondsFrom(interval: String): Long {
            var total = defaultMinInterval
            // The first run of digits is the count. With no digits, group() throws
            // IllegalStateException and the one-minute default is returned.
            val num: Int = try {
                val matcher: Matcher = Pattern.compile("\\d+").matcher(interval)
                matcher.find()
                matcher.group().toInt()
            } catch (o_O: Exception) {
                return total
            }
            val unit: String = try {
                // The first s, m, h or d anywhere in the text is the unit. For "90m" that gives
                // count 90 and unit m.
                val matcher: Matcher = Pattern.compile("[smhd]").matcher(interval)
                matcher.find()
                matcher.group()
            } catch (o_O: Exception) {
                return total
            }
            // If parse gives null, total keeps the one-minute default.
            val durationUnit: DurationUnit? = DurationUnit.parse(unit)
            if (durationUnit != null) {
                // For "2h" this gives 2*60*60 = 7200 seconds, then 7,200,000 ms. The seconds are
                // Int arithmetic, so a large enough count overflows before the Long multiply.
                val literalSeconds = when (durationUnit) {
                    DurationUnit.SECOND -> num
                    DurationUnit.MINUTE -> num * 60
                    DurationUnit.HOUR -> num * 60 * 60
                    DurationUnit.DAY -> num * 60 * 60 * 24
                }
                total = literalSeconds * 1000L
            }
            return total
        }

        /**
         * For groupId 3, extGroupId "ab" and id "7" this gives "3_ab_7".
         */
        fun pkFrom(groupId: Long, extGroupId: String, id: String) : String {
            return "${groupId}_${extGroupId}_${id}"
        }
    }

}
