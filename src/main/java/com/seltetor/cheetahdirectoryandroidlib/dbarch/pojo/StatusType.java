/*
 * Holds one status type row for Room; the key is the pair statusTypeId and groupId, so type ids
 * are scoped to a group.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;

/**
 * A member status a group defines (table statustype).
 */
@Entity(tableName = "statustype", primaryKeys = {"statusTypeId", "groupId"})
public class StatusType {
    // Stays -1 until set; since it is in the primary key, an unset id is stored as -1.
    private long statusTypeId = -1;
    private long groupId;
    private String name;

    public long getStatusTypeId() {
        return statusTypeId;
    }

    public void setStatusTypeId(long statusTypeId) {
        this.statusTypeId = statusTypeId;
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

}
