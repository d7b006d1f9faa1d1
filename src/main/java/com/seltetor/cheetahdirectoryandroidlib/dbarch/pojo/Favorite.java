/*
 * Maps one favorite row: the row's own id, two contact ids and the ids of the attributes chosen as
 * defaults for e-mail, SMS and phone. It is a plain holder that Room reads and writes through its
 * getters and setters.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;

/**
 * A contact the user marked as favourite, with the default e-mail, SMS and phone attributes (table favorite).
 */
@Entity(tableName = "favorite", primaryKeys = {"favoriteId"})
public class Favorite {
    // Primary key without autoGenerate, so the caller must set a distinct id before insert; -1
    // marks one not yet assigned.
    private long favoriteId = -1;
    // Nullable, unlike favoriteContactId, which is primitive and reads 0 when never set.
    private Long contactId;
    private long favoriteContactId;
    // Each of the three defaults stays -1 until an attribute is chosen for that channel.
    private long defaultEmailAttributeId = -1;
    private long defaultSMSAttributeId = -1;
    private long defaultPhoneAttributeId = -1;

    public long getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(long favoriteId) {
        this.favoriteId = favoriteId;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public long getFavoriteContactId() {
        return favoriteContactId;
    }

    public void setFavoriteContactId(long favoriteContactId) {
        this.favoriteContactId = favoriteContactId;
    }

    public long getDefaultEmailAttributeId() {
        return defaultEmailAttributeId;
    }

    public void setDefaultEmailAttributeId(long defaultEmailAttributeId) {
        this.defaultEmailAttributeId = defaultEmailAttributeId;
    }

    public long getDefaultSMSAttributeId() {
        return defaultSMSAttributeId;
    }

    public void setDefaultSMSAttributeId(long defaultSMSAttributeId) {
        this.defaultSMSAttributeId = defaultSMSAttributeId;
    }

    public long getDefaultPhoneAttributeId() {
        return defaultPhoneAttributeId;
    }

    public void setDefaultPhoneAttributeId(long defaultPhoneAttributeId) {
        this.defaultPhoneAttributeId = defaultPhoneAttributeId;
    }

}
