/*
 * Holds one relationship type row for Room, keyed by the pair relationshipTypeId and groupId, so
 * each group numbers its own types and one type id may recur in another group.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;

/**
 * A relationship type a group defines (table relationshiptype).
 */
@Entity(tableName = "relationshiptype", primaryKeys = {"relationshipTypeId", "groupId"})
public class RelationshipType {
    // Stays -1 until set; because it is in the primary key, a row saved without setting it is
    // stored under -1.
    private long relationshipTypeId = -1;
    private long groupId;
    private String name;

    public long getRelationshipTypeId() {
        return relationshipTypeId;
    }

    public void setRelationshipTypeId(long relationshipTypeId) {
        this.relationshipTypeId = relationshipTypeId;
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
