/*
 * Declares the columns of a Room FTS4 table that indexes contacts' name, e-mail and phone text so
 * MATCH queries can find them. Because contentEntity points at ComplexContact, Room keeps the text
 * in that table and generates triggers that refresh this index on its inserts, updates and
 * deletes, so nothing writes index rows directly. Every field here must also exist under the same
 * name in ComplexContact, or Room rejects the schema at compile time. Room fills instances through
 * the getters and setters when a query reads these columns.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;
import androidx.room.Fts4;

/**
 * Full-text index over the searchable columns of complex_contacts (table complex_contact_fts, FTS4 with
 * complex_contacts as its content table, so docid = contactId).
 */
@Fts4(contentEntity = ComplexContact.class)
@Entity(tableName = "complex_contact_fts")
public class ComplexContactFts {
    /**
     * No id field is declared: rows are addressed through the hidden FTS rowid, and a query that
     * needs the contact row joins on that rowid.
     */
    private String firstName;
    private String middleName;
    private String lastName;
    private String preferredName;
    private String title;
    private String suffix;
    /**
     * E-mail and phone text goes through the default tokenizer, which splits at punctuation, so a
     * search can match a piece of an address or number rather than only the whole value.
     */
    private String emailWork;
    private String emailHome;
    private String emailOther;
    private String phoneWork;
    private String phoneHome;
    private String phoneOther;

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

    public String getPreferredName() {
        return preferredName;
    }

    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getEmailWork() {
        return emailWork;
    }

    public void setEmailWork(String emailWork) {
        this.emailWork = emailWork;
    }

    public String getEmailHome() {
        return emailHome;
    }

    public void setEmailHome(String emailHome) {
        this.emailHome = emailHome;
    }

    public String getEmailOther() {
        return emailOther;
    }

    public void setEmailOther(String emailOther) {
        this.emailOther = emailOther;
    }

    public String getPhoneWork() {
        return phoneWork;
    }

    public void setPhoneWork(String phoneWork) {
        this.phoneWork = phoneWork;
    }

    public String getPhoneHome() {
        return phoneHome;
    }

    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }

    public String getPhoneOther() {
        return phoneOther;
    }

    public void setPhoneOther(String phoneOther) {
        this.phoneOther = phoneOther;
    }

}
