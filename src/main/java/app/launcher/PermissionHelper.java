package app.launcher;

import android.database.Cursor;

import androidx.core.util.Pair;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Feature;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Feed upload permissions: the group features the server enabled (e.g. "activityfeedallowposts")
 * and the user's own upload rights in each group membership.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * first: names (lower case) of features enabled in any group; second: enabled feature names per
     * group id.
     */
    public static Pair<Set<String>, Map<Long, Set<String>>> loadPermissions() {
        Set<String> all = new HashSet<>();
        Map<Long, Set<String>> byGroup = new HashMap<>();
        List<Feature> features = AppDatabase.shared().featureModel().getAllFeatures();
        for (Feature feature : features) {
            if (!feature.isEnabled() || feature.getName() == null) {
                continue;
            }
            String name = feature.getName().toLowerCase(Locale.ROOT);
            all.add(name);
            Long groupId = feature.getGroupId();
            if (groupId != null) {
                Set<String> names = byGroup.get(groupId);
                if (names == null) {
                    names = new HashSet<>();
                    byGroup.put(groupId, names);
                }
                names.add(name);
            }
        }
        return Pair.create(all, byGroup);
    }

    public static Pair<Set<String>, Map<Long, Set<String>>> getFeaturePermissions() {
        return loadPermissions();
    }

    /** {photos, files}: whether the user may upload each kind in the group. */
    public static boolean[] getGroupUploadPermissions(Long groupId, Long userId) {
        boolean[] result = new boolean[2];
        if (groupId == null || userId == null) {
            return result;
        }
        try (Cursor c = AppDatabase.shared().getOpenHelper().getReadableDatabase().query(
                "SELECT canUploadPhoto, canUploadFile FROM groupmember WHERE groupId = ? AND contactId = ?",
                new Object[]{groupId, userId})) {
            if (c.moveToFirst()) {
                result[0] = c.getInt(0) > 0;
                result[1] = c.getInt(1) > 0;
            }
        }
        return result;
    }

    public static boolean[] getFeaturePermissions(Long groupId, Long userId) {
        return getGroupUploadPermissions(groupId, userId);
    }

    /** Whether the user may upload photos in at least one top-level group. */
    public static boolean canUploadPhotos(Long userId) {
        return userId != null
                && !AppDatabase.shared().groupModel().getTopLevelGroupsWithPhotoUploadOn(userId).isEmpty();
    }

    public static boolean isUserAllowed(Long userId) {
        return canUploadPhotos(userId);
    }
}
