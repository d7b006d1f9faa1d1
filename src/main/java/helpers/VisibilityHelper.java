package helpers;

import android.database.Cursor;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Which of the user's attributes are visible to others: attribute id (as text) to false when the
 * attribute is hidden in at least one group. Attributes hidden nowhere have no entry (visible).
 */
public class VisibilityHelper {

    private final Long contactId;
    private final String token;

    public VisibilityHelper(Long contactId, String token) {
        this.contactId = contactId;
        this.token = token;
    }

    public Map<String, Boolean> load(Long contactId) {
        Map<String, Boolean> visibility = new HashMap<>();
        if (contactId == null) {
            return visibility;
        }
        try (Cursor c = AppDatabase.shared().getOpenHelper().getReadableDatabase().query(
                "SELECT DISTINCT attributeId FROM attributegroup WHERE contactId = ? AND isPrivate = 1",
                new Object[]{contactId})) {
            while (c.moveToNext()) {
                visibility.put(String.valueOf(c.getLong(0)), false);
            }
        }
        return visibility;
    }
}
