/*
 * Maps one row of position_mapping, linking a PositionGroup to a PositionType, with each pairing
 * its own row. Nothing here stops a type from belonging to several groups or a group from holding
 * several types.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;

/**
 * Links a position type to a position group (table position_mapping).
 */
@Entity(tableName = "position_mapping", primaryKeys = {"positionMappingId"})
public class PositionMapping {
    // -1 until set; the row key is this id, not the pair of linked ids.
    private long positionMappingId = -1;
    private long positionGroupId;
    private long positionTypeId;

    public long getPositionMappingId() {
        return positionMappingId;
    }

    public void setPositionMappingId(long positionMappingId) {
        this.positionMappingId = positionMappingId;
    }

    public long getPositionGroupId() {
        return positionGroupId;
    }

    public void setPositionGroupId(long positionGroupId) {
        this.positionGroupId = positionGroupId;
    }

    public long getPositionTypeId() {
        return positionTypeId;
    }

    public void setPositionTypeId(long positionTypeId) {
        this.positionTypeId = positionTypeId;
    }

}
