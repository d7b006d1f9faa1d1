package data;

import android.database.Cursor;
import android.util.Log;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;
import com.seltetor.cheetahdirectoryandroidlib.directory.DCDirectoryException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.AttributeLoader;
import model.ContactEntry;

/**
 * The user's attributes with their visibility in one group (attributegroup.isPrivate), for the
 * group privacy list. The attributes are read once; refresh() reads them again.
 */
public class GroupContactLoader {

    private final Long contactId;
    private final String token;
    private List<ComplexAttribute> attributes;

    public GroupContactLoader(Long contactId, String token) {
        this.contactId = contactId;
        this.token = token;
    }

    public Long getContactId() {
        return contactId;
    }

    public String getToken() {
        return token;
    }

    /** Reads the user's attributes again on the next getGroupContacts. */
    public void refresh() {
        attributes = null;
    }

    /**
     * The rows of the group's privacy list. When the attributes cannot be read the failure is
     * logged and the list has no rows.
     */
    public List<ContactEntry> getGroupContacts(Long groupId) {
        if (attributes == null) {
            try {
                attributes = AttributeLoader.loadAttributes(contactId);
            } catch (DCDirectoryException e) {
                Log.e("GroupContactLoader", "Failed to read the profile attributes", e);
                return new ArrayList<>();
            }
        }
        Set<Long> hidden = new HashSet<>();
        try (Cursor c = AppDatabase.shared().getOpenHelper().getReadableDatabase().query(
                "SELECT attributeId FROM attributegroup WHERE contactId = ? AND groupId = ? AND isPrivate = 1",
                new Object[]{contactId, groupId})) {
            while (c.moveToNext()) {
                hidden.add(c.getLong(0));
            }
        }
        List<ContactEntry> entries = new ArrayList<>();
        for (ComplexAttribute attribute : attributes) {
            entries.add(new ContactEntry(attribute, groupId, hidden.contains(attribute.getAttributeId())));
        }
        return entries;
    }
}
