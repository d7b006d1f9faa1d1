package batch;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;

import java.util.List;

/**
 * Told when a sync downloaded items of an application that differ from the stored ones.
 */
public interface CountHandler {
    void onItemsLoaded(List<AppSubItem> items, CalendarAdapter adapter);
}
