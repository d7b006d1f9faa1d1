/*
 * Maps one group membership row and reports it to sync code through ISyncable, naming the model
 * "groupmember" and supplying the membership, group and contact ids. Besides the link it carries
 * per-member rights for photo and file upload, access and status type ids and an expiration value.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.ISyncable;

/**
 * A contact's membership of a group (table groupmember).
 */
@Entity(tableName = "groupmember", primaryKeys = {"groupMemberId", "groupId", "contactId"})
public class GroupMember implements ISyncable {
    // The primary key combines all three ids, so the same groupMemberId may appear in several rows
    // as long as the group or contact differs.
    private long groupMemberId;
    private long groupId;
    private long contactId;
    private String extUserId;
    // Boxed Booleans keep an absent right distinct from an explicit false.
    private Boolean canUploadPhoto;
    private Boolean canUploadFile;
    private Long accessTypeId;
    private Long statusTypeId;
    private Long expirationDate;

    public long getGroupMemberId() {
        return groupMemberId;
    }

    public void setGroupMemberId(long groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getExtUserId() {
        return extUserId;
    }

    public void setExtUserId(String extUserId) {
        this.extUserId = extUserId;
    }

    public Boolean getCanUploadPhoto() {
        return canUploadPhoto;
    }

    public void setCanUploadPhoto(Boolean canUploadPhoto) {
        this.canUploadPhoto = canUploadPhoto;
    }

    public Boolean getCanUploadFile() {
        return canUploadFile;
    }

    public void setCanUploadFile(Boolean canUploadFile) {
        this.canUploadFile = canUploadFile;
    }

    public Long getAccessTypeId() {
        return accessTypeId;
    }

    public void setAccessTypeId(Long accessTypeId) {
        this.accessTypeId = accessTypeId;
    }

    public Long getStatusTypeId() {
        return statusTypeId;
    }

    public void setStatusTypeId(Long statusTypeId) {
        this.statusTypeId = statusTypeId;
    }

    public Long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Long expirationDate) {
        this.expirationDate = expirationDate;
    }


    @Override
    public String getSyncModelName() {
        return "groupmember";
    }

    @Override
    public long getSyncModelId() {
        // Unlike Contact, which reports 0 for group and contact, a membership hands sync its own
        // group and contact ids.
        return groupMemberId;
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
        // Memberships have no second key, so this is 0.
        return 0;
    }
}
