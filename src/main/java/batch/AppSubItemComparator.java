package batch;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;

import java.util.Comparator;

/**
 * Orders downloaded items by the position the server gave them, then by id.
 */
public class AppSubItemComparator implements Comparator<AppSubItem> {
    @Override
    public int compare(AppSubItem a, AppSubItem b) {
        int byPosition = Integer.compare(a.getPosition(), b.getPosition());
        if (byPosition != 0) return byPosition;
        String idA = a.getId() == null ? "" : a.getId();
        String idB = b.getId() == null ? "" : b.getId();
        return idA.compareTo(idB);
    }
}
