package model;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Favorite;
import com.seltetor.cheetahdirectoryandroidlib.directory.DCDirectoryException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact data of the contact screens, read from Room.
 */
public final class ContactRepository {

    private ContactRepository() {
    }

    /** The contact as listed (name, photo, summary columns); null when not stored. */
    public static ComplexContact getContact(Long contactId) {
        return AppDatabase.shared().complexContactModel().getComplexContact(contactId);
    }

    /** The user's favorite entry for the contact; null when the contact is no favorite. */
    public static Favorite getFavorite(Long userId, Long contactId) {
        return AppDatabase.shared().favoriteDao().getFavorite(userId, contactId);
    }

    /**
     * The contact's group attributes: group id (as text) to attribute type name to values. A
     * non-null groupId keeps only that group.
     */
    public static Map<String, Map<String, List<String>>> getGroupAttributeValues(Long contactId, Long groupId)
            throws DCDirectoryException {
        Map<String, Map<String, List<String>>> result = new LinkedHashMap<>();
        for (ComplexAttribute attribute : AttributeLoader.loadGroupAttributes(contactId)) {
            if (groupId != null && !groupId.equals(attribute.getGroupId())) {
                continue;
            }
            String groupKey = String.valueOf(attribute.getGroupId());
            Map<String, List<String>> byType = result.get(groupKey);
            if (byType == null) {
                byType = new LinkedHashMap<>();
                result.put(groupKey, byType);
            }
            List<String> values = byType.get(attribute.getAttributeTypeName());
            if (values == null) {
                values = new ArrayList<>();
                byType.put(attribute.getAttributeTypeName(), values);
            }
            if (attribute.getValue() != null) {
                values.add(attribute.getValue());
            }
        }
        return result;
    }
}
