/*
 * Stores one relationship row for Room and exposes its keys through ISyncable so a sync run can
 * mark the rows it delivered. The primary key is the triple relationshipId, contactId and groupId,
 * so one relationshipId may appear once for each contact and group pair. The five ISyncable
 * getters map these fields onto the generic slots that SyncedModel.from copies into a marker.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.ISyncable;

/**
 * A relationship of one contact to another inside a group (table relationship).
 */
@Entity(tableName = "relationship", primaryKeys = {"relationshipId", "contactId", "groupId"})
public class Relationship implements ISyncable {
    // Part of the composite key, and also reported as the sync model id.
    private long relationshipId;
    private long contactId;
    private long groupId;
    // Not part of the primary key; getSyncSecondId reports it, so it fills the marker's second_id
    // slot.
    private long relatedContactId;
    private long relationshipTypeId;

    public long getRelationshipId() {
        return relationshipId;
    }

    public void setRelationshipId(long relationshipId) {
        this.relationshipId = relationshipId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getRelatedContactId() {
        return relatedContactId;
    }

    public void setRelatedContactId(long relatedContactId) {
        this.relatedContactId = relatedContactId;
    }

    public long getRelationshipTypeId() {
        return relationshipTypeId;
    }

    public void setRelationshipTypeId(long relationshipTypeId) {
        this.relationshipTypeId = relationshipTypeId;
    }


    @Override
    public String getSyncModelName() {
        // Copied into each marker's modelName and equal to the table name; markers already stored
        // carry this exact string.
        return "relationship";
    }

    @Override
    public long getSyncModelId() {
        return relationshipId;
    }

    @Override
    public long getSyncGroupId() {
        return groupId;
    }

    @Override
    public long getSyncContactId() {
        return contactId;
    }

    @Override
    public long getSyncSecondId() {
        return relatedContactId;
    }
}
