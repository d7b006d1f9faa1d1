package batch;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Recruit;

import preferences.PreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The applications of one kind a content sync goes through, one CalendarAdapter each.
 */
public class SyncBatch {

    public enum SyncKind {
        Calendar, Feed, CheckIn
    }

    private List<RApplication> applications = new ArrayList<>();
    private SyncKind kind;
    private Long contactId;
    private final List<CalendarAdapter> adapters = new ArrayList<>();

    public void setApplications(List<RApplication> applications, SyncKind kind) {
        this.applications = applications == null ? new ArrayList<RApplication>() : applications;
        this.kind = kind;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /**
     * Builds an adapter per application with the items stored for it (none for check-in
     * applications, whose slots live in their own table).
     */
    public void prepare() {
        adapters.clear();
        String token = PreferencesManager.getDecryptedApiToken();
        for (RApplication application : applications) {
            CalendarAdapter adapter = new CalendarAdapter(application, contactId, token);
            if (kind != SyncKind.CheckIn) {
                adapter.items = AppDatabase.shared().appSubItemModel().loadAppSubItems(application.getApplicationId());
            }
            adapters.add(adapter);
        }
    }

    /**
     * @param skipped true for the adapters marked skipped, false for the others
     */
    public List<CalendarAdapter> getItems(boolean skipped) {
        List<CalendarAdapter> result = new ArrayList<>();
        for (CalendarAdapter adapter : adapters) {
            if (adapter.isSkipped() == skipped) result.add(adapter);
        }
        return result;
    }

    /**
     * Collects, per group, the posters of downloaded items that are not in the directory, so they
     * can be fetched on demand.
     */
    public static void saveRecruits(Long contactId, String token, List<AppSubItem> items, RApplication application,
                                    Map<Long, Map<String, Recruit>> recruitCache) {
        for (AppSubItem item : items) {
            Long posterId = item.getPostedby_contact_id();
            if (posterId == null || posterId.equals(contactId)) continue;
            if (AppDatabase.shared().contactModel().getContact(posterId) != null) continue;
            Map<String, Recruit> groupRecruits = recruitCache.get(application.getGroupId());
            if (groupRecruits == null) {
                groupRecruits = new HashMap<>();
                recruitCache.put(application.getGroupId(), groupRecruits);
            }
            if (!groupRecruits.containsKey(String.valueOf(posterId))) {
                Recruit recruit = new Recruit();
                recruit.setContactId(posterId);
                recruit.setPreferredName(item.getPostedby_name());
                recruit.setPhotoUrl(item.getPostedbyPhoto());
                recruit.setGroupId(application.getGroupId());
                recruit.setExtGroupId(application.getExtGroupID());
                groupRecruits.put(String.valueOf(posterId), recruit);
            }
        }
    }

    /**
     * Binds downloaded items to the adapter's application (the key they are stored under).
     */
    public static void applyCache(List<AppSubItem> items, CalendarAdapter adapter) {
        for (AppSubItem item : items) {
            item.setApplicationId(adapter.item.getApplicationId());
            item.setApplication_type(adapter.item.getType());
            if (item.getGroupId() == null) item.setGroupId(adapter.item.getGroupId());
        }
    }
}
