/*
 * Syncs calendar applications through BaseAppSyncer's consume flow, loading either every calendar
 * application or only the requested ids.
 */
package app.sync;

import android.content.Context;
import android.os.Bundle;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.orhanobut.logger.Logger;

import batch.SyncBatch;

import java.util.List;

public class CalendarSyncer extends BaseAppSyncer {

    public CalendarSyncer(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public SyncBatch.SyncKind getSyncType() {
        return SyncBatch.SyncKind.Calendar;
    }

    @Override
    protected List<RApplication> loadApplications(long[] appIds) {

        List<RApplication> result = null;
        // A null id array, from a missing appIds key, selects every calendar application.
        if (appIds == null) {
            result = AppDatabase.shared().applicationModel().loadCalendarApplications();
        } else {
            result = AppDatabase.shared().applicationModel().loadCalendarApplicationsByIds(appIds);
        }

        // A logged -1 marks a null result, as distinct from an empty one.
        Logger.d("Found %d Calendar applications", result == null ? -1 : result.size());

        return result;
    }

    /**
     * Always returns true; any exception from consume is logged and swallowed.
     */
    public boolean syncCalendar() {

        try {

            Logger.d("doCalendarSync()");

            consume(args);

        } catch (Exception e) {
            Logger.e(e, "in doCalendarSync()");
        }

        return true;
    }
}
