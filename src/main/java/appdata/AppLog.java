package appdata;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.RApplicationDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;

import apptypes.ApplicationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Room look-ups and small updates of a group's applications and their items.
 */
public class AppLog {

    /**
     * The group's applications, optionally limited to some types and to some names.
     */
    public static List<RApplication> getGroupApplicationList(Long groupId, ApplicationType[] types, List<String> names) {
        RApplicationDao dao = AppDatabase.shared().applicationModel();
        if (types == null) {
            return dao.getApplicationsByGroupId(groupId);
        }
        List<String> typeNames = new ArrayList<>(types.length);
        for (ApplicationType type : types) {
            typeNames.add(type.getTypeName());
        }
        if (names == null) {
            return dao.getApplicationByGroupIdAndType(groupId, typeNames);
        }
        return dao.getApplicationsByGroupIdAndTypesAndNames(groupId, typeNames, names);
    }

    public static RApplication getApplication(Long groupId, ApplicationType type) {
        return AppDatabase.shared().applicationModel().getApplicationByGroupIdAndType(groupId, type.getTypeName());
    }

    public static void replaceFilebucketItemId(String oldItemId, String newItemId) {
        AppDatabase.shared().appSubItemModel().replaceFilebucketItemId(oldItemId, newItemId);
    }

    /**
     * Stores the user's like or unlike of a group's item and returns the item's URL (null when the
     * item is not stored).
     */
    public static String updateLike(String filebucketItemId, Long groupId, boolean liked) {
        AppSubItem item = AppDatabase.shared().appSubItemModel().getByFilebucketItemId(filebucketItemId, groupId);
        if (item == null) return null;
        if (item.isLiked() != liked) {
            item.setLiked(liked);
            item.setLikes_count(Math.max(0, item.getLikes_count() + (liked ? 1 : -1)));
            AppDatabase.shared().appSubItemModel().updateSubItem(item);
        }
        return item.getUrl();
    }
}
