/*
 * Holds one row of the contact table and doubles as its sync record through ISyncable, where only
 * the contact id varies and the group, contact and second ids are fixed at 0. getName builds the
 * display string from the name columns. Every field is a serializable type, so the whole object
 * can be written with Java serialization.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.ISyncable;

import androidx.room.Entity;
import java.io.Serializable;

/**
 * A directory contact (table contact). The photo URLs are filled from photos for display and are not synced fields.
 */
@Entity(tableName = "contact", primaryKeys = {"contactId"})
public class Contact implements Serializable, ISyncable {
    // Boxed, so a contact built before it has an id holds null; getSyncModelId turns that null
    // into 0.
    private Long contactId;
    private String type;
    private String title;
    private String preferredName;
    private String firstName;
    private String middleName;
    private String lastName;
    private String suffix;
    private Long photoId;
    private String photoUrl;
    private String thumbnailUrl;

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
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

    public Long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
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

    @Override
    public String getSyncModelName() {
        return "contact";
    }

    @Override
    public long getSyncModelId() {
        // Unboxing a null contactId would throw a NullPointerException, so a contact without an id
        // reports 0 instead.
        return contactId == null ? 0 : contactId;
    }

    @Override
    public long getSyncGroupId() {
        // A contact is not scoped to a group, an owning contact or a second key for sync, so each
        // of these three ids is 0.
        return 0;
    }

    @Override
    public long getSyncContactId() {
        return 0;
    }

    @Override
    public long getSyncSecondId() {
        return 0;
    }

    /**
     * Display name: the preferred name (or else the first name), the last name and the suffix,
     * each left out when empty.
     */
    public String getName() {
        // A preferred name of only spaces counts as missing. Example: preferredName "  ",
        // firstName "Ann", lastName " Lee ", suffix null gives first = "Ann" and the result "Ann
        // Lee".
        String first = preferredName != null && preferredName.trim().length() > 0 ? preferredName : firstName;
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{first, lastName, suffix}) {
            if (part != null && part.trim().length() > 0) {
                // A space is added only between kept parts, so there are no leading, trailing or
                // doubled spaces; if every part is blank the result is an empty string.
                if (sb.length() > 0) sb.append(' ');
                sb.append(part.trim());
            }
        }
        return sb.toString();
    }
}
