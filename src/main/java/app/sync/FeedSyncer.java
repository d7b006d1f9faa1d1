/*
 * Syncs feed applications through BaseAppSyncer's consume flow, loading every feed application or
 * only the requested ids.
 */
package app.sync;

import android.content.Context;
import android.os.Bundle;

import app.launcher.AppLog;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.orhanobut.logger.Logger;

import batch.SyncBatch;

import java.util.List;

public class FeedSyncer extends BaseAppSyncer {

    private static String TAG = AppLog.getTag(FeedSyncer.class);

    public FeedSyncer(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public SyncBatch.SyncKind getSyncType() {
        return SyncBatch.SyncKind.Feed;
    }

    @Override
    protected List<RApplication> loadApplications(long[] appIds) {

        List<RApplication> result;
        // Besides a missing appIds key, an array starting with -1 selects all feeds: "[-1]" loads
        // every feed application, "[4,7]" loads those two ids, and an empty array goes to the
        // by-ids query.
        if (appIds == null || (appIds.length > 0 && appIds[0] == -1)) {
            result = AppDatabase.shared().applicationModel().loadFeedApplications();
        } else {
            result = AppDatabase.shared().applicationModel().loadFeedApplicationsByIds(appIds);
        }

        Logger.d("Found %d Feed applications", result == null ? -1 : result.size());

        return result;
    }

    /**
     * Always returns true; exceptions from consume are only logged.
     */
    public boolean syncFeed() {

        try {
            Logger.d("doFeedSync()");

            consume(args);
        } catch (Exception e) {
            Logger.e(e, "in doFeedSync()");
        }
        return true;
    }
}
