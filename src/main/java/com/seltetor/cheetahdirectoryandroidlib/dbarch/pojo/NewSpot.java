/*
 * Maps one row of new_spot: a group id and name together with a contact id and name.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;

/**
 * A group the user may join, as the find-new-groups call lists it (table new_spot).
 */
@Entity(tableName = "new_spot", primaryKeys = {"groupId"})
public class NewSpot {
    // groupId is the primary key, so each group occupies at most one row; -1 here and in contactId
    // marks an id not yet set.
    private long groupId = -1;
    private String name;
    private long contactId = -1;
    private String contactName;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

}
