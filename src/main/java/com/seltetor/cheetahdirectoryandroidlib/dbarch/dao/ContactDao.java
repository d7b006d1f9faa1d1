/*
 * Declares the Room data access for the contact table: single and batch upserts, lookup by id, a
 * count of members per group, and the two deletes the base DAO requires, one for sync cleanup and
 * one that wipes the table.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Contact;

import java.util.List;

/**
 * Contacts (table contact).
 */
@Dao
public abstract class ContactDao extends BaseAbsDao {

    /**
     * On a key conflict the existing row is replaced, so saving a contact again with changed
     * fields updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(Contact value);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<? extends Contact> values);

    @Query("SELECT * FROM contact WHERE contactId = :contactId")
    public abstract Contact getContact(long contactId);

    /**
     * Contacts with a membership of the group.
     */
    @Query("SELECT count(DISTINCT c.contactId) FROM contact c JOIN groupmember gm ON gm.contactId = c.contactId WHERE gm.groupId = :groupId")
    public abstract int countContactsInGroup(Long groupId);

    /**
     * Removes every contact whose id is not recorded in synced_model under this sync_id with
     * modelName 'contact'; e.g. if sync 7 recorded ids 1 and 2, contact 3 is deleted and contacts
     * 1 and 2 stay.
     */
    @Override
    @Query("DELETE FROM contact WHERE contact.contactId NOT IN (SELECT s.model_id FROM synced_model s WHERE s.sync_id = :sync_id AND s.modelName = 'contact')")
    public abstract void deleteByAbsentFromSync(long sync_id);

    @Override
    @Query("DELETE FROM contact")
    public abstract void removeAllData();
}
