/*
 * Maps one row of position_type, a named kind of position defined per group; Position rows refer
 * to it by positionTypeId and PositionMapping rows place it in position groups.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;

/**
 * A position type of a group (table position_type).
 */
@Entity(tableName = "position_type", primaryKeys = {"positionTypeId"})
public class PositionType {
    // -1 until set, since Room does not generate this key.
    private long positionTypeId = -1;
    private long groupId;
    private String name;

    public long getPositionTypeId() {
        return positionTypeId;
    }

    public void setPositionTypeId(long positionTypeId) {
        this.positionTypeId = positionTypeId;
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
