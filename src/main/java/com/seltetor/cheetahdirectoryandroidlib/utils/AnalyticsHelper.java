/*
 * Sends app analytics to Flurry through static methods. init builds and starts the FlurryAgent
 * with a key read from SessionManager and cached, then marks the helper started. The logging
 * methods pass an EventType's eventName, with optional parameters, straight to FlurryAgent.
 * setUserId works before or after init: the id is kept in a static field and applied when Flurry
 * starts, or sent at once if init has already run.
 */
package com.seltetor.cheetahdirectoryandroidlib.utils;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import preferences.SessionManager;

import java.util.Map;
import java.util.TreeMap;

public class AnalyticsHelper {
    /**
     * Not final; the prefixed EventType names are built from this value when the enum initialises.
     */
    public static String CLICK_PREFIX = "[app clicked] ";
    /**
     * Key of the single parameter that logEventWithValue attaches to an event.
     */
    private static String actionKey = "ACTION";

    /**
     * eventName is the exact string sent to Flurry; for example FEED_ENTERED sends "[app clicked]
     * Feed".
     */
    public enum EventType {
        FEED_ENTERED(AnalyticsHelper.CLICK_PREFIX + "Feed"),
        CALENDAR_ENTERED(AnalyticsHelper.CLICK_PREFIX + "Calendar"),
        CONTACTS_ENTERED(AnalyticsHelper.CLICK_PREFIX + "Contacts"),
        FAVORITES_ENTERED(AnalyticsHelper.CLICK_PREFIX + "Favorites"),
        GROUP_LISTING_ENTERED(AnalyticsHelper.CLICK_PREFIX + "GroupListing"),
        PROFILE_ENTERED(AnalyticsHelper.CLICK_PREFIX + "Profile"),
        WEB_APP_ENTERED(AnalyticsHelper.CLICK_PREFIX + "a Web App"),
        UPDATE_ATTRIBUTE("Update Profile Attribute"),
        APP_ENTERED("User Entered App"),
        REMOVE_ATTRIBUTE("Remove Profile Attribute"),
        ADD_ATTRIBUTE("Add Profile Attribute"),
        SELF_CHECK_IN(AnalyticsHelper.CLICK_PREFIX + "Checkin"),
        SELF_CHECK_IN_ADMIN(AnalyticsHelper.CLICK_PREFIX + "Checkin Admin"),
        QRCodeMC(AnalyticsHelper.CLICK_PREFIX + "Membership Card QR"),
        USE_SOCIAL_ATTR("Open Social Profile"),
        CALL("Phone Call"),
        SMS("Send SMS"),
        SEND_EMAIL("Send Email"),
        OPEN_CALENDAR("Open Calendar"),
        DOWNLOAD_CALENDAR_ITEMS("Download Calendar Items"),
        OPEN_FILES("Open Files"),
        DOWNLOAD_FILES("Download Files"),
        OPEN_HTML("Open html"),
        OPEN_FILE_APP("Open File app"),
        LOGIN_BY_EMAIL("Login by Email"),
        LOGIN_BY_EMAIL_FAILED("Login by Email failed"),
        LOGIN_BY_PHONE("Login by Phone"),
        LOGIN_BY_PHONE_FAILED("Login by Phone failed"),
        ACTIVATE("Activate"),
        ACTIVATION_COMPLETED("Activation Completed"),
        ACTIVATION_FAILED("Activation Failed"),
        EXIT("Exit action");

        String eventName;

        EventType(String eventName) {
            this.eventName = eventName;
        }
    }

    private static String appKey;

    /**
     * The key is read from SessionManager only while the cache is null, so a null result is asked
     * for again on the next call.
     */
    private static String getAppKey(Context context) {
        if (appKey == null) {
            appKey = SessionManager.getFlurryKey();
        }
        return appKey;
    }

    private static boolean started = false;

    private static String userId;

    private static void startFlurry(Context context) {

        // A user id set before init is applied here, before the agent is built.
        if (userId != null)
            FlurryAgent.setUserId(userId);

        // Sessions resumed within 5000 ms continue the previous session, uncaught exceptions are
        // reported, and agent logging is at INFO level.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withLogLevel(Log.INFO)
                .withContinueSessionMillis(5000)
                .withCaptureUncaughtExceptions(true)
                .build(context, getAppKey(context));
    }

    public static void init(Context context) {
        startFlurry(context);
        // Set only after startFlurry returns; from then on setUserId sends ids directly.
        started = true;
    }

    public static void reportError(String tag, String msg, Throwable e) {
        // A null message is reported as "no msg".
        String errMsg = msg == null ? "no msg" : msg;
        // Shorten fully qualified class names in library messages to the simple class name
        if (errMsg.startsWith("com.seltetor") && errMsg.indexOf(":") > 0) {
            // Example: "com.seltetor.x.Foo: bad: input" becomes "Foo: bad: input". Only the part
            // before the first colon is shortened.
            String[] mm = errMsg.split(":");
            int ind = mm[0].lastIndexOf(".");
            if (ind > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(mm[0].substring(ind + 1).trim());
                // The remaining pieces are rejoined with colons and keep their own spacing; only
                // the simple class name is trimmed.
                for (int i = 1; i < mm.length; i++) {
                    sb.append(":").append(mm[i]);
                }
                errMsg = sb.toString();
            }
        }
        // When no throwable is given, a new Exception carrying the final message is reported in
        // its place.
        FlurryAgent.onError(tag, errMsg, e == null ? new Exception(errMsg) : e);
    }

    public static void logEvent(EventType eventType) {
        FlurryAgent.logEvent(eventType.eventName);
    }

    public static void logEventWithValue(EventType eventType, String actionType) {
        Map<String, String> map = new TreeMap<>();
        map.put(actionKey, actionType);
        FlurryAgent.logEvent(eventType.eventName, map);
    }

    public static void logEventWithParams(EventType eventType, Map<String, String> params) {
        FlurryAgent.logEvent(eventType.eventName, params);
    }

    public static void setUserId(String userId) {
        AnalyticsHelper.userId = userId;
        // Before init the id is only stored for startFlurry. A null id is stored but never sent,
        // so it does not clear an id Flurry already has.
        if (started && userId != null) {
            FlurryAgent.setUserId(userId);
        }
    }

}
