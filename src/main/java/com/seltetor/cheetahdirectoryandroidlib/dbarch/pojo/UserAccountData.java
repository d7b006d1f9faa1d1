/*
 * Keeps the single signed-in account row together with its per-group settings. Each per-group
 * setting is the text of a JSON object that maps group id strings to string values: map parses it,
 * put sets or removes one key, and merge folds in a pushed object. Every static update goes
 * through update, which loads the row with instance, applies a Change and inserts the row again.
 * Both methods are synchronized on the class, so two updates in this process cannot drop each
 * other's change. Readers such as getOverallStatus parse the stored text again on each call.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The signed-in account (table user_account_data, one row with id 1): contact id, stored (encrypted)
 * token, login group, the group chosen for the home screen, and per group the external user id,
 * home page, volunteer status, menu items and priority (JSON objects keyed by group id). The static
 * update methods read the row, change it and write it back.
 */
@Entity(tableName = "user_account_data")
public class UserAccountData {
    /**
     * The one fixed row id; every new instance starts with it, so each insert targets the same
     * primary key.
     */
    public static final long ROW_ID = 1;

    /**
     * Membership level: a prospective user sees only the intake parts of the app.
     */
    public enum ProspectiveStatus {
        Full,
        Prospective
    }

    private static final Gson GSON = new Gson();
    /**
     * LinkedHashMap keeps the JSON key order, so a read-modify-write through put or merge writes
     * existing keys back in their stored order and adds new keys at the end.
     */
    private static final Type MAP_TYPE = new TypeToken<LinkedHashMap<String, String>>() {
    }.getType();

    @PrimaryKey
    private long id = ROW_ID;
    private Long myContactId;
    private String encryptedToken;
    private Long groupId;
    private Long chosenUIGroup;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    private Boolean dirty;
    /**
     * Each of these five strings holds a JSON object from group id text to a string value, for
     * example {"12":"abc"}.
     */
    private String extUserIds;
    private String homepages;
    private String statuses;
    private String menuItems;
    private String priorities;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getMyContactId() {
        return myContactId;
    }

    public void setMyContactId(Long myContactId) {
        this.myContactId = myContactId;
    }

    public String getEncryptedToken() {
        return encryptedToken;
    }

    public void setEncryptedToken(String encryptedToken) {
        this.encryptedToken = encryptedToken;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getChosenUIGroup() {
        return chosenUIGroup;
    }

    public void setChosenUIGroup(Long chosenUIGroup) {
        this.chosenUIGroup = chosenUIGroup;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public String getExtUserIds() {
        return extUserIds;
    }

    public void setExtUserIds(String extUserIds) {
        this.extUserIds = extUserIds;
    }

    public String getHomepages() {
        return homepages;
    }

    public void setHomepages(String homepages) {
        this.homepages = homepages;
    }

    public String getStatuses() {
        return statuses;
    }

    public void setStatuses(String statuses) {
        this.statuses = statuses;
    }

    public String getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(String menuItems) {
        this.menuItems = menuItems;
    }

    public String getPriorities() {
        return priorities;
    }

    public void setPriorities(String priorities) {
        this.priorities = priorities;
    }

    /**
     * Nothing stored yet: no contact and no token.
     */
    public boolean isEmpty() {
        // An account with only a groupId or only per-group data still counts as empty.
        return myContactId == null && encryptedToken == null;
    }

    public String getExtUserIdForGroupId(Long groupId) {
        // Looks up the group id by its decimal text, so 12 finds the key "12"; stored text that
        // does not parse gives an empty map and so null.
        return groupId == null ? null : map(extUserIds).get(String.valueOf(groupId));
    }

    /**
     * Prospective when the status that counts says so: the chosen group's status if known, else
     * the status of the group with the highest priority. With no status the user counts as Full.
     */
    public ProspectiveStatus getOverallStatus() {
        Map<String, String> st = map(statuses);
        // The chosen group's status counts only when chosenUIGroup is set and has an entry;
        // otherwise the loop below picks one.
        String status = chosenUIGroup == null ? null : st.get(String.valueOf(chosenUIGroup));
        if (status == null) {
            Map<String, String> pr = map(priorities);
            // The first status entry is always taken, and a later entry replaces it only with a
            // strictly higher priority. A missing or non-numeric priority counts as 0, so ties
            // keep the earlier entry. For example, with statuses {"1":"Full","2":"Prospective"}
            // and priorities {"2":"5"}, group 1 scores 0, group 2 scores 5 and wins.
            long best = Long.MIN_VALUE;
            for (Map.Entry<String, String> e : st.entrySet()) {
                long p = parseLong(pr.get(e.getKey()), 0L);
                if (status == null || p > best) {
                    best = p;
                    status = e.getValue();
                }
            }
        }
        // Matches by substring, ignoring case under the root locale, so "Prospective", "PROSPECT"
        // and "prospect member" all count.
        if (status != null && status.toLowerCase(Locale.ROOT).contains("prospect")) {
            return ProspectiveStatus.Prospective;
        }
        return ProspectiveStatus.Full;
    }

    public boolean isProspective() {
        return getOverallStatus() == ProspectiveStatus.Prospective;
    }

    /**
     * The names of the group's menu items, lower-cased; null when the group has no menu items
     * stored. The stored value may be a JSON list (of names or of objects with a name) or a
     * comma-separated list.
     */
    public Set<String> getMenuItemNamesForGroupIdLowercased(Long groupId) {
        // A null group id, or a group with no stored entry, gives null rather than an empty set,
        // so callers can tell "nothing stored" from "stored but empty".
        if (groupId == null) return null;
        String value = map(menuItems).get(String.valueOf(groupId));
        if (value == null) return null;
        Set<String> names = new LinkedHashSet<>();
        JsonElement json = null;
        try {
            // Parse failures are swallowed, so text that is not JSON falls through to the split
            // below.
            json = JsonParser.parseString(value);
        } catch (RuntimeException ignored) {
        }
        if (json != null && json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (JsonElement e : array) {
                String name = null;
                if (e.isJsonPrimitive()) {
                    name = e.getAsString();
                } else if (e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    // An object element yields the first of name, title or label that holds a
                    // primitive; an object with none of them, a nested array or a JSON null adds
                    // nothing.
                    for (String key : new String[]{"name", "title", "label"}) {
                        if (o.has(key) && o.get(key).isJsonPrimitive()) {
                            name = o.get(key).getAsString();
                            break;
                        }
                    }
                }
                addName(names, name);
            }
        } else {
            // Plain text, or JSON that is not an array such as a bare string, is split on commas,
            // semicolons and newlines; for example "Home, Events;Chat" gives home, events and
            // chat.
            for (String part : value.split("[,;\\n]")) {
                addName(names, part);
            }
        }
        return names;
    }

    private static void addName(Set<String> names, String name) {
        // Drops blank entries and trims and lower-cases the rest; the set drops duplicates and
        // keeps first-seen order.
        if (name != null && name.trim().length() > 0) {
            names.add(name.trim().toLowerCase(Locale.ROOT));
        }
    }

    @Override
    public String toString() {
        // Prints the contact, groups, dirty flag, statuses, menu items and priorities, but not the
        // token, ext user ids or home pages.
        return "UserAccountData{myContactId=" + myContactId + ", groupId=" + groupId + ", chosenUIGroup=" + chosenUIGroup
                + ", dirty=" + dirty + ", statuses=" + statuses + ", menuItems=" + menuItems + ", priorities=" + priorities + "}";
    }

    private static Map<String, String> map(String json) {
        // Null, empty or unparsable text and a literal JSON null all yield a new empty map, so
        // callers can modify the result without checks.
        if (json == null || json.isEmpty()) return new LinkedHashMap<>();
        try {
            Map<String, String> m = GSON.fromJson(json, MAP_TYPE);
            return m == null ? new LinkedHashMap<>() : m;
        } catch (RuntimeException e) {
            return new LinkedHashMap<>();
        }
    }

    private static String put(String json, Long groupId, String value) {
        // A null group id returns the text unchanged, even when that text is null.
        if (groupId == null) return json;
        Map<String, String> m = map(json);
        // A null value removes the group's key, which is how the single-group updates clear a
        // setting.
        if (value == null) {
            m.remove(String.valueOf(groupId));
        } else {
            m.put(String.valueOf(groupId), value);
        }
        // Rewrites the whole object; if the stored text did not parse, map returned an empty map
        // and only this key is written.
        return GSON.toJson(m);
    }

    /**
     * Merges a pushed JSON object keyed by group id into the stored one. Values that are not text
     * are kept as their JSON. A null or non-object push changes nothing.
     */
    private static String merge(String json, String pushed) {
        if (pushed == null) return json;
        JsonElement e;
        try {
            e = JsonParser.parseString(pushed);
        } catch (RuntimeException ex) {
            return json;
        }
        // A push that parses but is an array, a primitive or a JSON null leaves the stored text as
        // it is.
        if (e == null || !e.isJsonObject()) return json;
        Map<String, String> m = map(json);
        for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
            JsonElement v = entry.getValue();
            // A pushed JSON null removes that group. For example, stored {"1":"a","2":"b"} merged
            // with {"2":null,"3":5} gives {"1":"a","3":"5"}.
            if (v == null || v.isJsonNull()) {
                m.remove(entry.getKey());
            } else {
                // Objects and arrays are stored as their JSON text, so menu items pushed as an
                // array become text that getMenuItemNamesForGroupIdLowercased parses back.
                m.put(entry.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return GSON.toJson(m);
    }

    private static long parseLong(String s, long fallback) {
        try {
            // Trims first, so " 5 " gives 5; text beyond the long range throws
            // NumberFormatException and yields the fallback.
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private interface Change {
        void apply(UserAccountData data);
    }

    /**
     * Load, change and write all run under the class lock that instance also takes; the lock is
     * reentrant, so the nested call does not block. With no stored row, instance gives a new one
     * with ROW_ID, so the first update creates the row.
     */
    private static synchronized void update(Change change) {
        UserAccountData data = instance();
        change.apply(data);
        AppDatabase.shared().userAccountData().insert(data);
    }

    /**
     * The stored account, or an empty one when nothing is stored. Never null.
     */
    public static synchronized UserAccountData instance() {
        UserAccountData data = AppDatabase.shared().userAccountData().getUserAccountData();
        // A new instance has id ROW_ID and every other field null, so isEmpty is true.
        return data != null ? data : new UserAccountData();
    }

    public static synchronized void reset() {
        // After this, instance returns a new empty account until the next update writes the row
        // again.
        AppDatabase.shared().userAccountData().deleteUserAccountData();
    }

    public static void updateUserData(Long contactId, Long groupId) {
        update(d -> {
            d.myContactId = contactId;
            d.groupId = groupId;
        });
    }

    public static void updateUserData(Long contactId, String encryptedToken, Long groupId) {
        // Unlike the two-argument form, this also replaces the token, so passing null clears it.
        update(d -> {
            d.myContactId = contactId;
            d.encryptedToken = encryptedToken;
            d.groupId = groupId;
        });
    }

    public static void updateUserDataWithExtUserId(Long groupId, String extUserId) {
        update(d -> d.extUserIds = put(d.extUserIds, groupId, extUserId));
    }

    public static void updateUserDataWithHomePage(Long groupId, String homepage) {
        update(d -> d.homepages = put(d.homepages, groupId, homepage));
    }

    public static void updateUserDataWithStatus(Long groupId, String status) {
        update(d -> d.statuses = put(d.statuses, groupId, status));
    }

    public static void updateUserDataWithMenuItems(Long groupId, String menuItems) {
        update(d -> d.menuItems = put(d.menuItems, groupId, menuItems));
    }

    public static void updateUserDataWithGroupPriority(Long groupId, Long priority) {
        // Stored as decimal text, so 5 becomes "5" and getOverallStatus can parse it back; a null
        // priority removes the group's entry.
        update(d -> d.priorities = put(d.priorities, groupId, priority == null ? null : String.valueOf(priority)));
    }

    public static void updateUserDataWithUIChosenGroup(Long groupId) {
        update(d -> d.chosenUIGroup = groupId);
    }

    public static void updateUserDataWithDirtyFlag(Boolean dirty) {
        update(d -> d.dirty = dirty);
    }

    /**
     * Merges the per-group maps a data push carries (JSON objects keyed by group id).
     */
    public static void updateUserDataWithStatusesHomepagesMenuItems(String statuses, String homepages, String menuItems,
                                                                    String priorities) {
        // All four merges run in one update and are saved in one write; a null argument leaves
        // that map as it was.
        update(d -> {
            d.statuses = merge(d.statuses, statuses);
            d.homepages = merge(d.homepages, homepages);
            d.menuItems = merge(d.menuItems, menuItems);
            d.priorities = merge(d.priorities, priorities);
        });
    }
}
