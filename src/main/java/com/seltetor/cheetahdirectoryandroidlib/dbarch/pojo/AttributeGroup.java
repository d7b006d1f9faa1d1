/*
 * Room entity for the attributegroup table, recording whether one attribute of a contact is
 * private within one group. Its primary key combines all four ids, so only the whole combination
 * has to be unique. It implements ISyncable by returning its own fields: the model name is the
 * constant "attributegroup", the model id is attributeGroupId, and the group, contact and second
 * ids are groupId, contactId and attributeId.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.ISyncable;

/**
 * Per-group visibility of one of a contact's attributes (table attributegroup).
 */
@Entity(tableName = "attributegroup", primaryKeys = {"attributeGroupId", "contactId", "groupId", "attributeId"})
public class AttributeGroup implements ISyncable {
    private long attributeGroupId;
    private long contactId;
    private long groupId;
    private long attributeId;
    // Boxed Boolean, so the flag can be null; its accessors are isPrivate() and setPrivate.
    private Boolean isPrivate;

    public long getAttributeGroupId() {
        return attributeGroupId;
    }

    public void setAttributeGroupId(long attributeGroupId) {
        this.attributeGroupId = attributeGroupId;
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

    public long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(long attributeId) {
        this.attributeId = attributeId;
    }

    public Boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(Boolean isPrivate) {
        this.isPrivate = isPrivate;
    }


    @Override
    public String getSyncModelName() {
        // The constant matches the tableName in the @Entity annotation.
        return "attributegroup";
    }

    @Override
    public long getSyncModelId() {
        return attributeGroupId;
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
        // The second id is attributeId, which tells this row apart from other rows for the same
        // group and contact.
        return attributeId;
    }
}
