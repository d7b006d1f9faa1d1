/*
 * Holds one recruit entry as plain get/set pairs with no Room annotation, so it never becomes a
 * table row; callers fill it and read it back.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

/**
 * A contact listed by a recruiting (contacts on demand) feed (not stored).
 */
public class Recruit {
    /**
     * Starts at -1 so a contact id that was never set can be told apart from a real one, since a
     * primitive long cannot be null.
     */
    private long contactId = -1;
    /**
     * Kept as text beside the numeric contactId; the two are set independently, and nothing here
     * keeps them in step.
     */
    private String extContactId;
    private String title;
    private String preferredName;
    private String firstName;
    private String middleName;
    private String lastName;
    private String photoUrl;
    /**
     * Boxed, so unlike contactId it stays null until set; unboxing it into a long while null
     * throws a NullPointerException.
     */
    private Long groupId;
    private String extGroupId;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getExtContactId() {
        return extContactId;
    }

    public void setExtContactId(String extContactId) {
        this.extContactId = extContactId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreferredName() {
        return preferredName;
    }

    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getExtGroupId() {
        return extGroupId;
    }

    public void setExtGroupId(String extGroupId) {
        this.extGroupId = extGroupId;
    }

}
