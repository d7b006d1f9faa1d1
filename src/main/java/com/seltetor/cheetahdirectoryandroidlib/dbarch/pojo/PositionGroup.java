/*
 * Maps one row of position_group, a named set of position types owned by a group; PositionMapping
 * rows attach the types to it.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;

/**
 * A group of position types (table position_group).
 */
@Entity(tableName = "position_group", primaryKeys = {"positionGroupId"})
public class PositionGroup {
    // -1 until set, since Room does not generate this key.
    private long positionGroupId = -1;
    private long groupId;
    private String name;

    public long getPositionGroupId() {
        return positionGroupId;
    }

    public void setPositionGroupId(long positionGroupId) {
        this.positionGroupId = positionGroupId;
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
