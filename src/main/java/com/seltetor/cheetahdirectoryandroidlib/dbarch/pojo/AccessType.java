/*
 * Plain Room entity for one access type row. A row is identified by the pair of accessTypeId and
 * groupId, so the same accessTypeId may appear under several groups.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;

/**
 * An access type a group defines for its members (table accesstype).
 */
@Entity(tableName = "accesstype", primaryKeys = {"accessTypeId", "groupId"})
public class AccessType {
    // Starts at -1 until a setter assigns it, so an unset id is told apart from 0; as part of the
    // key it must be set before insert.
    private long accessTypeId = -1;
    private long groupId;
    private String name;

    public long getAccessTypeId() {
        return accessTypeId;
    }

    public void setAccessTypeId(long accessTypeId) {
        this.accessTypeId = accessTypeId;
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
