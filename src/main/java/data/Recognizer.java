package data;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;

/**
 * Loads a group of the local directory by id.
 */
public final class Recognizer {

    private Recognizer() {
    }

    /**
     * @return the group, or null when it is not stored
     * @throws IllegalArgumentException for a null id
     */
    public static Group loadGroup(Long groupId) throws Exception {
        if (groupId == null) {
            throw new IllegalArgumentException("No group id");
        }
        return AppDatabase.shared().groupModel().getGroup(groupId);
    }
}
