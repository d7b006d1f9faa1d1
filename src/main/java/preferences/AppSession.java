package preferences;

import android.database.Cursor;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide session facts: whether a directory sync is running, and which top-level groups the
 * user switched off (a sync re-applies that choice to the fresh group rows).
 */
public final class AppSession {

    private static final AppSession INSTANCE = new AppSession();
    private static volatile boolean syncInProgress = false;

    private AppSession() {
    }

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public static void setSyncInProgress(boolean inProgress) {
        syncInProgress = inProgress;
    }

    /** Ids of the top-level groups currently switched off. */
    public Set<Long> getOffTopGroups() {
        Set<Long> ids = new HashSet<>();
        try (Cursor c = AppDatabase.shared().getOpenHelper().getReadableDatabase().query(
                "SELECT groupId FROM groups"
                        + " WHERE (topLevelGroupId IS NULL OR groupId = topLevelGroupId) AND isGroupOn = 0")) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }
}
