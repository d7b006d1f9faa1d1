package batch;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Recruit;

import java.util.List;
import java.util.Map;

/**
 * Sync state of one application in a SyncBatch: the application, its stored items, the posters of
 * those items not in the directory, and the account the sync runs for.
 */
public class CalendarAdapter {

    public final RApplication item;
    public List<AppSubItem> items;
    public Map<String, Recruit> recruit;
    public Long contactId;
    public String token;
    private boolean skipped = false;

    CalendarAdapter(RApplication item, Long contactId, String token) {
        this.item = item;
        this.contactId = contactId;
        this.token = token;
    }

    /**
     * The URL the application's content is downloaded from, null when it has none.
     */
    public String getId() {
        return item.getViewer_xml_url();
    }

    public Long getApplicationId() {
        return item.getApplicationId();
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }
}
