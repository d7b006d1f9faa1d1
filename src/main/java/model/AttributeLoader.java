package model;

import android.database.Cursor;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;
import com.seltetor.cheetahdirectoryandroidlib.directory.DCDirectoryException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a contact's attributes from Room, each joined with its attribute type (category and type
 * name), ordered by category and type name.
 */
public final class AttributeLoader {

    private static final String SELECT =
            "SELECT a.attributeId, a.contactId, a.groupId, a.attributeTypeId, a.value1, a.value2, a.value3,"
                    + " a.value4, a.value5, a.value6, a.value7, a.value8, a.value9, a.value10,"
                    + " t.name, t.category"
                    + " FROM attribute a JOIN attributetype t ON a.attributeTypeId = t.attributeTypeId";

    private AttributeLoader() {
    }

    /**
     * The contact's own attributes (not the group-scoped ones), all of them.
     */
    public static List<ComplexAttribute> loadAttributes(Long contactId) throws DCDirectoryException {
        return query(SELECT + " WHERE a.contactId = ? AND a.groupId IS NULL ORDER BY t.category, t.name",
                new Object[]{contactId});
    }

    /**
     * The contact's own attributes as the user sees them: another contact's attributes that are
     * private in any group are left out.
     */
    public static List<ComplexAttribute> loadAttributes(Long contactId, Long userId) throws DCDirectoryException {
        if (contactId != null && contactId.equals(userId)) {
            return loadAttributes(contactId);
        }
        return query(SELECT + " WHERE a.contactId = ? AND a.groupId IS NULL AND a.attributeId NOT IN"
                        + " (SELECT ag.attributeId FROM attributegroup ag WHERE ag.contactId = ? AND ag.isPrivate = 1)"
                        + " ORDER BY t.category, t.name",
                new Object[]{contactId, contactId});
    }

    /** The contact's attributes that belong to a group, ordered by group and type name. */
    static List<ComplexAttribute> loadGroupAttributes(Long contactId) throws DCDirectoryException {
        return query(SELECT + " WHERE a.contactId = ? AND a.groupId IS NOT NULL ORDER BY a.groupId, t.name",
                new Object[]{contactId});
    }

    private static List<ComplexAttribute> query(String sql, Object[] args) throws DCDirectoryException {
        if (args[0] == null) {
            throw new DCDirectoryException("No contact id");
        }
        List<ComplexAttribute> result = new ArrayList<>();
        try (Cursor c = AppDatabase.shared().getOpenHelper().getReadableDatabase().query(sql, args)) {
            while (c.moveToNext()) {
                ComplexAttribute attribute = new ComplexAttribute();
                attribute.setAttributeId(c.getLong(0));
                attribute.setContactId(c.getLong(1));
                attribute.setGroupId(c.isNull(2) ? null : c.getLong(2));
                attribute.setAttributeTypeId(c.getLong(3));
                for (int i = 1; i <= 10; i++) {
                    attribute.setValue(i, c.getString(3 + i));
                }
                attribute.setAttributeTypeName(c.getString(14));
                attribute.setCategory(c.getString(15));
                result.add(attribute);
            }
        } catch (RuntimeException e) {
            throw new DCDirectoryException("Failed to read attributes", e);
        }
        return result;
    }
}
