/*
 * Room entity for the complex_contacts table, keyed by contactId. It holds one contact's names,
 * photo URLs, favourite flag, and position, group, phone and e-mail data as single text columns.
 * BooleanConverter is registered for the entity's type conversions. Apart from getters and
 * setters, the only logic is getName, which builds a display name from the preferred or first
 * name, the last name and the suffix.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;
import androidx.room.TypeConverters;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.BooleanConverter;

/**
 * A contact flattened for the list screens (table complex_contacts): its positions, groups, phones and
 * e-mails joined into text columns that the filters search. A row with contactId -1 is a letter header
 * (its lastName is the letter).
 */
@Entity(tableName = "complex_contacts", primaryKeys = {"contactId"})
@TypeConverters(BooleanConverter.class)
public class ComplexContact {
    // Primitive long, so it defaults to 0 until set.
    private long contactId;
    private String type;
    private String title;
    private String preferredName;
    private String firstName;
    private String middleName;
    private String lastName;
    private String suffix;
    private String photoUrl;
    private String thumbnailUrl;
    // Primitive boolean defaulting to false; its accessors are isFavorite() and setFavorite.
    private boolean isFavorite;
    // This and the other position and group columns are plain strings; this class never splits or
    // parses them.
    private String positionTypes;
    private String positionTypeIds;
    private String positionGroups;
    private String positionGroupIds;
    private String positionTidsByGids;
    private String topLevelGroups;
    private String subGroups;
    private String groupNames;
    // The phone and e-mail columns are kept as given; nothing here formats or checks them.
    private String phoneWork;
    private String phoneHome;
    private String phoneOther;
    private String emailWork;
    private String emailHome;
    private String emailOther;
    // Stored separately from lastName; nothing in this class derives one from the other.
    private String ord_lastName;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreferredName() {
        return preferredName;
    }

    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getPositionTypes() {
        return positionTypes;
    }

    public void setPositionTypes(String positionTypes) {
        this.positionTypes = positionTypes;
    }

    public String getPositionTypeIds() {
        return positionTypeIds;
    }

    public void setPositionTypeIds(String positionTypeIds) {
        this.positionTypeIds = positionTypeIds;
    }

    public String getPositionGroups() {
        return positionGroups;
    }

    public void setPositionGroups(String positionGroups) {
        this.positionGroups = positionGroups;
    }

    public String getPositionGroupIds() {
        return positionGroupIds;
    }

    public void setPositionGroupIds(String positionGroupIds) {
        this.positionGroupIds = positionGroupIds;
    }

    public String getPositionTidsByGids() {
        return positionTidsByGids;
    }

    public void setPositionTidsByGids(String positionTidsByGids) {
        this.positionTidsByGids = positionTidsByGids;
    }

    public String getTopLevelGroups() {
        return topLevelGroups;
    }

    public void setTopLevelGroups(String topLevelGroups) {
        this.topLevelGroups = topLevelGroups;
    }

    public String getSubGroups() {
        return subGroups;
    }

    public void setSubGroups(String subGroups) {
        this.subGroups = subGroups;
    }

    public String getGroupNames() {
        return groupNames;
    }

    public void setGroupNames(String groupNames) {
        this.groupNames = groupNames;
    }

    public String getPhoneWork() {
        return phoneWork;
    }

    public void setPhoneWork(String phoneWork) {
        this.phoneWork = phoneWork;
    }

    public String getPhoneHome() {
        return phoneHome;
    }

    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }

    public String getPhoneOther() {
        return phoneOther;
    }

    public void setPhoneOther(String phoneOther) {
        this.phoneOther = phoneOther;
    }

    public String getEmailWork() {
        return emailWork;
    }

    public void setEmailWork(String emailWork) {
        this.emailWork = emailWork;
    }

    public String getEmailHome() {
        return emailHome;
    }

    public void setEmailHome(String emailHome) {
        this.emailHome = emailHome;
    }

    public String getEmailOther() {
        return emailOther;
    }

    public void setEmailOther(String emailOther) {
        this.emailOther = emailOther;
    }

    public String getOrd_lastName() {
        return ord_lastName;
    }

    public void setOrd_lastName(String ord_lastName) {
        this.ord_lastName = ord_lastName;
    }

    /**
     * Display name: the preferred name (or else the first name), the last name and the suffix,
     * each left out when empty.
     */
    public String getName() {
        // preferredName wins only if it has a character that is not whitespace; an all-blank
        // preferredName falls back to firstName. firstName is not checked here, but the loop below
        // drops it if it is blank.
        String first = preferredName != null && preferredName.trim().length() > 0 ? preferredName : firstName;
        StringBuilder sb = new StringBuilder();
        // Each part is checked for null and blankness, then trimmed. Example: preferredName "  ",
        // firstName "Sam", lastName " Lee " and suffix null give "Sam Lee". If all parts are null
        // or blank the result is the empty string, never null.
        for (String part : new String[]{first, lastName, suffix}) {
            if (part != null && part.trim().length() > 0) {
                // The space goes before each part except the first that is kept, so the result
                // never starts or ends with a space and parts are separated by exactly one.
                if (sb.length() > 0) sb.append(' ');
                sb.append(part.trim());
            }
        }
        return sb.toString();
    }
}
