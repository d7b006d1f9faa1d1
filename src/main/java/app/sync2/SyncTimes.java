/*
 * Holds sync timing constants in milliseconds; the automatic directory sync period is three hours.
 */
package app.sync2;

import java.util.concurrent.TimeUnit;

public class SyncTimes {
    /**
     * 3 hours times 3,600,000 ms per hour gives 10,800,000 ms.
     */
    public static final long THREE_HOURS_IN_MILLIS = TimeUnit.MILLISECONDS.convert(3, TimeUnit.HOURS);

    /**
     * Period of the automatic directory sync.
     */
    public static final long SYNC_INTERVAL_MILLIS = THREE_HOURS_IN_MILLIS;

    static {
        TimeUnit.MILLISECONDS.convert(6, TimeUnit.HOURS);
        TimeUnit.MILLISECONDS.convert(12, TimeUnit.HOURS);
        TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES);
        TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);
        TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES);
        TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES);
    }
}
