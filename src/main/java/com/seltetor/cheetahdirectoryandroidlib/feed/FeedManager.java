/*
 * Every public builder returns one XML string made the same way: request() wraps a root element
 * around the cached client block from client() and a body of el() children. The root and the
 * client block therefore always come first. el() writes nothing for a null value and escapes the
 * value text, while element names are fixed literals written as they are. account() puts accountId
 * and token at the start of most bodies. The only shared state is clientInfo, guarded by the class
 * lock in client() and clearFeeds().
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.content.Context;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NotificationChannel;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Recruit;

import preferences.PreferencesManager;

import java.util.List;
import java.util.Map;

/**
 * Builds the request XML sent in the "xml" field of every directory call. Each request has its own
 * root element (the server routes on it), a &lt;client&gt; block naming the app, and one child per
 * argument; null arguments are left out. The client block is built once per session and dropped
 * by clearFeeds() at logout.
 */
public class FeedManager {

    /**
     * Written by el() through String.valueOf, so the server receives the constant name; e.g. ADD
     * gives <action>ADD</action>.
     */
    public enum FavoriteModificationType {
        ADD, DELETE, CHANGE
    }

    /**
     * Lazily built client block shared by all requests of the process; null means client() must
     * build it again on its next call.
     */
    private static String clientInfo = null;

    /**
     * Forgets the cached client block; the next request builds it again.
     */
    public static synchronized void clearFeeds() {
        clientInfo = null;
    }

    /**
     * Synchronized with clearFeeds() on the class lock, so a request never reads a half-built
     * block. A reset between two requests makes the second one rebuild the block from the current
     * package info.
     */
    private static synchronized String client() {
        if (clientInfo == null) {
            Context context = DCApplication.getInstance();
            String version = "";
            try {
                // If the package lookup throws, version stays the empty string, so the version
                // element is still written, only with no text.
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                // no version name known
            }
            // Package name and version go through el(), so they are escaped like any argument.
            clientInfo = "<client>" + el("platform", "android") + el("app", context.getPackageName())
                    + el("version", version) + "</client>";
        }
        return clientInfo;
    }

    /**
     * Replaces the five XML special characters by their entities, one character at a time; e.g.
     * Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;. A null text would throw here, which is why el()
     * checks for null first.
     */
    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * String.valueOf turns Long, Integer and Boolean values into decimal or true/false text. E.g.
     * el("groupId", 42L) gives <groupId>42</groupId>, while el("groupId", null) gives an empty
     * string, so optional arguments simply vanish.
     */
    private static String el(String name, Object value) {
        if (value == null) return "";
        return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
    }

    /**
     * The client block sits right after the opening root tag and before the body, in every
     * request.
     */
    private static String request(String root, String body) {
        return "<" + root + ">" + client() + body + "</" + root + ">";
    }

    /**
     * A null accountId or token drops that element rather than sending an empty one.
     */
    private static String account(Long accountId, String token) {
        return el("accountId", accountId) + el("token", token);
    }

    public static String buildAuthRequest(String email) {
        return request("directoryAuthRequest", el("method", "email") + el("login", email));
    }

    /** Shows (isPrivate false) or hides one of the user's attributes in one group. */
    public static String buildAttributeGroupPermissionRequest(Long accountId, String token, Long groupId,
                                                              Long attributeId, boolean isPrivate) {
        // isPrivate is a primitive, so this element is always sent, as true or false.
        return request("directoryModifyAttributeGroupPermissionRequest", account(accountId, token)
                + el("groupId", groupId) + el("attributeId", attributeId) + el("isPrivate", isPrivate));
    }

    /**
     * Same root as buildAuthRequest; only the method text, phone instead of email, tells the two
     * apart.
     */
    public static String buildLoginAuthRequest(String phone) {
        return request("directoryAuthRequest", el("method", "phone") + el("login", phone));
    }

    public static String buildSearchContactsRequest(String email, String code, Long contactId, Long groupId) {
        // contactId and groupId are optional here; passing null leaves them out of the request.
        return request("directoryAuthVerifyRequest", el("method", "email") + el("login", email) + el("code", code)
                + el("contactId", contactId) + el("groupId", groupId));
    }

    public static String buildContactsRequest(String phone, String code, Long contactId, Long groupId) {
        return request("directoryAuthVerifyRequest", el("method", "phone") + el("login", phone) + el("code", code)
                + el("contactId", contactId) + el("groupId", groupId));
    }

    /**
     * A null timestamp leaves the element out.
     */
    public static String buildDirectoryChangesRequest(Long accountId, String token, Long timestamp) {
        return request("loginVerifyRequest", account(accountId, token) + el("timestamp", timestamp));
    }

    public static String buildAnonymousAuthRequest(Long deviceId, String deviceName, Long applicationId, Long containerId) {
        return request("directoryAnonymousRequest", el("deviceId", deviceId) + el("deviceName", deviceName)
                + el("applicationId", applicationId) + el("containerId", containerId));
    }

    /**
     * since: "yyyy-MM-dd HH:mm:ss" without zone.
     */
    public static String buildCheckPermissionRequest(Long accountId, String token, String since) {
        // The since text is escaped but not checked against that format.
        return request("directoryChangesRequest", account(accountId, token) + el("since", since));
    }

    public static String buildUnreadCountRequest(Long accountId, String token) {
        return request("directoryContactListRequest", account(accountId, token));
    }

    public static String buildUpdateAttributesRequest(Long accountId, String token) {
        return request("directoryGroupsRequest", account(accountId, token));
    }

    public static String buildStatusesRequest(Long accountId, String token) {
        return request("directoryStatusesRequest", account(accountId, token));
    }

    public static String buildAttributeTypesRequest(Long accountId, String token) {
        return request("directoryAttributeTypesRequest", account(accountId, token));
    }

    public static String buildFeaturesRequest(Long accountId, String token) {
        return request("directoryFeaturesRequest", account(accountId, token));
    }

    public static String buildFavoritesRequest(Long accountId, String token) {
        return request("directoryFavoritesRequest", account(accountId, token));
    }

    public static String buildNewSpotsRequest(Long accountId, String token) {
        return request("directoryFindNewGroupsRequest", account(accountId, token));
    }

    public static String buildContactProfileRequest(Long accountId, String token) {
        return request("directoryProfileRequest", account(accountId, token));
    }

    public static String buildNotificationChannelsRequest(Long accountId, String token) {
        return request("channelsSubscriptionRequest", account(accountId, token));
    }

    public static String buildModifyNotificationChannelsRequest(Long accountId, String token, List<NotificationChannel> channels) {
        // The channels wrapper is always written, so a null or empty list sends
        // <channels></channels>.
        StringBuilder sb = new StringBuilder("<channels>");
        if (channels != null) {
            for (NotificationChannel channel : channels) {
                // removed goes out as 1 or 0, unlike the boolean arguments elsewhere, which el()
                // writes as true or false. A null name or gid drops only that child element.
                sb.append("<channel>").append(el("name", channel.getName())).append(el("gid", channel.getGid()))
                        .append(el("removed", channel.isRemoved() ? 1 : 0)).append("</channel>");
            }
        }
        sb.append("</channels>");
        return request("channelsSubscriptionModifyRequest", account(accountId, token) + sb);
    }

    public static String buildNotificationTokenRequest(Long accountId, String token, String deviceToken, boolean register) {
        // register is always present as true or false; deviceToken is left out when null.
        return request("notificationTokenRequest", account(accountId, token) + el("deviceToken", deviceToken)
                + el("register", register));
    }

    public static String buildFavoriteModifyRequest(Long accountId, String token, FavoriteModificationType action,
                                                    Long contactId, Long favoriteId, Long defEmailAttrId,
                                                    Long defPhoneAttrId, Long defSmsAttrId) {
        // The action enum is written by its name. Every id may be null and is then omitted, so one
        // builder serves add, delete and change.
        return request("directoryModifyFavoriteRequest", account(accountId, token) + el("action", action)
                + el("contactId", contactId) + el("favoriteId", favoriteId) + el("defEmailAttrId", defEmailAttrId)
                + el("defPhoneAttrId", defPhoneAttrId) + el("defSmsAttrId", defSmsAttrId));
    }

    /**
     * recruits: group id to (external contact id to recruit); only the ids are sent.
     */
    public static String buildContactsOnDemandRequest(Map<Long, Map<String, Recruit>> recruits, Long accountId, String token) {
        // Groups follow the map's iteration order, each with its gid and one ext_cid per key of
        // its inner map; the Recruit values are never read. A null inner map yields a group
        // holding only its gid.
        StringBuilder sb = new StringBuilder("<groups>");
        if (recruits != null) {
            for (Map.Entry<Long, Map<String, Recruit>> group : recruits.entrySet()) {
                sb.append("<group>").append(el("gid", group.getKey()));
                if (group.getValue() != null) {
                    for (String extContactId : group.getValue().keySet()) {
                        sb.append(el("ext_cid", extContactId));
                    }
                }
                sb.append("</group>");
            }
        }
        sb.append("</groups>");
        return request("directoryContactsOnDemandRequest", account(accountId, token) + sb);
    }

    /**
     * Shared by the hash and profile-update requests. It always yields an apps element, empty for
     * a null or empty list, with id, gid and uid for each application.
     */
    private static String apps(List<RApplication> apps) {
        StringBuilder sb = new StringBuilder("<apps>");
        if (apps != null) {
            for (RApplication app : apps) {
                sb.append("<app>").append(el("id", app.getApplicationId())).append(el("gid", app.getExtGroupID()))
                        .append(el("uid", app.getUid())).append("</app>");
            }
        }
        sb.append("</apps>");
        return sb.toString();
    }

    public static String buildApplicationHashesRequest(Long accountId, String token, List<RApplication> apps) {
        return request("directoryApplicationHashRequest", account(accountId, token) + apps(apps));
    }

    /**
     * Single-application form of the same root; here the ids arrive as strings and are escaped as
     * given.
     */
    public static String buildApplicationHashRequest(Long accountId, String token, String applicationId, String uid, String gid) {
        return request("directoryApplicationHashRequest", account(accountId, token) + el("applicationId", applicationId)
                + el("uid", uid) + el("gid", gid));
    }

    /**
     * Sends the privacy (hide) settings changed on the device, for the given profile applications.
     */
    public static String buildCheckFavoriteContactsRequest(Long accountId, String token, List<RApplication> apps) {
        // Preferences are read on every call, so the request carries whatever hide settings are
        // stored at that moment. Any getter that returns null drops its element, and the hide
        // wrapper is written even if all of them are dropped.
        PreferencesManager settings = new PreferencesManager();
        String hide = "<hide>" + el("email", settings.getChangedHideEmail())
                + el("cell_phone", settings.getChangedHideCellPhone())
                + el("home_phone", settings.getChangedHideHomePhone())
                + el("work_phone", settings.getChangedHideWorkPhone())
                + el("calendar", settings.getChangedHideCalendar())
                + el("address", settings.getChangedHideAddress())
                + el("all", settings.getChangedHideAll()) + "</hide>";
        return request("directoryProfileUpdateRequest", account(accountId, token) + hide + apps(apps));
    }

    public static String buildContactUpdateRequest(Long accountId, String extGroupId, String guid, boolean notifyUser) {
        // Unlike the other account requests, no token is sent, only the accountId; notifyUser
        // always appears as true or false.
        return request("contactUpdateRequest", el("accountId", accountId) + el("extGroupId", extGroupId)
                + el("guid", guid) + el("notify", notifyUser));
    }
}
