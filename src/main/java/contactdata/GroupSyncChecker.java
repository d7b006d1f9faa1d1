package contactdata;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;

import preferences.PreferencesManager;

/**
 * Looks up the ids the application servers know a user and a group by (the synced group
 * membership rows).
 */
public class GroupSyncChecker {

    /**
     * The external user id of the contact in the group, or null when it is not a member.
     */
    public String getExtUserId(Long contactId, Long groupId) {
        return AppDatabase.shared().groupMemberModel().getExtUserId(contactId, groupId);
    }

    public String getGroupUid(Long contactId, Long groupId) {
        return getExtUserId(contactId, groupId);
    }

    /**
     * The signed-in user's external id in the group an item was posted to (postedGroupId), or in
     * groupId when the item carries none.
     */
    public String convertGroupId(Long groupId, Long postedGroupId) {
        Long id = postedGroupId != null ? postedGroupId : groupId;
        return getExtUserId(new PreferencesManager().getContactId(), id);
    }

    /**
     * Whether the group is still in the local directory (a sync may have removed it).
     */
    public boolean exists(Long groupId) {
        return groupId != null && AppDatabase.shared().groupModel().getGroup(groupId) != null;
    }

    /**
     * Whether the contact is still in the local directory (a sync may have removed it).
     */
    public boolean contactExists(Long contactId) {
        return contactId != null && AppDatabase.shared().complexContactModel().getComplexContact(contactId) != null;
    }
}
