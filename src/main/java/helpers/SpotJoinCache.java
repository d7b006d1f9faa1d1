package helpers;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NewSpot;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups ("spots") the user joined since the last full sync; the profile reloads with them while
 * the sync that brings them in is pending.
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

    public static synchronized List<NewSpot> getJoined() {
        return new ArrayList<>(joined);
    }
}
