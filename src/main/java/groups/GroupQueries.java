package groups;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Group look-ups the menus need.
 */
public class GroupQueries {

    /**
     * The top-level groups, switched on or off; by priority (lowest first, none last) when
     * byPriority is set, else as stored.
     */
    public static List<Group> getTopLevelGroups(boolean byPriority) {
        List<Group> groups = new ArrayList<>(AppDatabase.shared().groupModel().getTopLevelGroups());
        if (byPriority) {
            Collections.sort(groups, (a, b) -> {
                Long pa = a.getPriority();
                Long pb = b.getPriority();
                if (pa == null) return pb == null ? 0 : 1;
                if (pb == null) return -1;
                return pa.compareTo(pb);
            });
        }
        return groups;
    }
}
