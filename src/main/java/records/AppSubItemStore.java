package records;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.AppSubItemDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.reminders.ReminderScheduler;

import java.util.List;

/**
 * Replaces the stored items of an application with a new download and schedules their reminders.
 */
public class AppSubItemStore {

    /**
     * @param token API token of the account the items were downloaded for
     */
    public static void saveAppSubItems(List<AppSubItem> items, Long applicationId, String token) {
        AppSubItemDao dao = AppDatabase.shared().appSubItemModel();
        for (AppSubItem item : items) {
            item.setApplicationId(applicationId);
        }
        dao.deleteByApplicationId(applicationId);
        dao.insert(items);
        ReminderScheduler.scheduleAppSubItemReminders(items);
    }
}
