package helpers;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NewSpot;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups ("spots") the user joined since the last full sync, as the profile stores them when a
 * join succeeds.
 */
public final class SpotJoinCache {

    private static final List<NewSpot> joined = new ArrayList<>();

    private SpotJoinCache() {
    }

    public static synchronized void store(NewSpot spot) {
        if (spot != null) {
            joined.add(spot);
        }
    }
}
