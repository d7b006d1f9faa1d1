/*
 * Maps one row of position: which position type a contact holds and the start and end of that
 * tenure as text. It is Serializable because ContactAndProps, which is serialized whole, holds a
 * list of positions.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;

import java.io.Serializable;

/**
 * A position a contact holds (table position).
 */
@Entity(tableName = "position", primaryKeys = {"positionId"})
public class Position implements Serializable {
    private long positionId = -1;
    // Nullable, whereas positionTypeId is primitive and reads 0 when never set.
    private Long contactId;
    private long positionTypeId;
    // Both dates stay strings; nothing here parses or compares them.
    private String startDate;
    private String endDate;

    public long getPositionId() {
        return positionId;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public long getPositionTypeId() {
        return positionTypeId;
    }

    public void setPositionTypeId(long positionTypeId) {
        this.positionTypeId = positionTypeId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

}
