/*
 * Maps one photo row linking a contact to the URLs of a full-size image and a thumbnail, plus the
 * upload time as text. It is Serializable because ContactAndProps, which is serialized whole,
 * holds a list of photos.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;

import java.io.Serializable;

/**
 * A contact photo (table photo).
 */
@Entity(tableName = "photo", primaryKeys = {"photoId"})
public class Photo implements Serializable {
    // -1 until the server's id is set, since Room does not generate this key.
    private long photoId = -1;
    private long contactId;
    // Kept as the server's text; no date parsing happens here.
    private String uploadDateTime;
    private String photoUrl;
    private String thumbnailUrl;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getUploadDateTime() {
        return uploadDateTime;
    }

    public void setUploadDateTime(String uploadDateTime) {
        this.uploadDateTime = uploadDateTime;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

}
