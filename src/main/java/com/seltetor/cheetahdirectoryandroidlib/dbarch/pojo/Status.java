/*
 * Carries one status entry as plain fields with no Room annotation, so it is never a table row.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

/**
 * A contact's status in a group, as the group-statuses call lists it (not stored).
 */
public class Status {
    /**
     * statusId, groupId and contactId all start at -1 to mark a field the caller has not filled,
     * while name starts as null.
     */
    private long statusId = -1;
    private long groupId = -1;
    private String name;
    private long contactId = -1;

    public long getStatusId() {
        return statusId;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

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

}
