/*
 * Syncs one kind of application data: a subclass picks the kind and loads the matching
 * applications, and consume drives the run. consume builds a SyncBatch from the bundle's appIds
 * and calls syncOne on each adapter silently. After a two-second pause it retries the failures
 * once with error reporting, then writes out recruitCache. syncOne resolves the external user and
 * group ids, parses the remote response into sorted AppSubItem rows, and stores them through
 * serializeAppItems unless a change detector finds them unchanged. recruitCache is shared by every
 * syncOne call of a run.
 */
package app.sync;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import app.launcher.AppLog;
import app.launcher.AppUtils;
import app.launcher.ErrorLogger;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Recruit;
import com.seltetor.cheetahdirectoryandroidlib.feed.HashRequestException;
import com.seltetor.cheetahdirectoryandroidlib.reminders.ReminderScheduler;
import com.seltetor.cheetahdirectoryandroidlib.sync.parsers.managers.BaseOutsideParserManager;
import com.seltetor.cheetahdirectoryandroidlib.sync.parsers.managers.ResponseParserManager;
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import config.ParserConfig;

import request.ContactsXmlHandler;
import request.RequestParams;

import batch.AppSubItemComparator;
import batch.CalendarAdapter;
import batch.CountHandler;
import batch.SyncBatch;

import records.AppSubItemStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAppSyncer {

    private static String TAG = AppLog.getTag(BaseAppSyncer.class);

    private CountHandler listener;

    protected Bundle args;

    protected Long contactId;

    protected String token;

    /**
     * Ordering used to sort parsed items; while null, syncOne falls back to a new
     * AppSubItemComparator for each call.
     */
    protected Comparator<AppSubItem> comparator = null;

    /**
     * Filled by consume with the getId value of each adapter that failed the first pass; stays
     * null when nothing failed.
     */
    protected ArrayList<String> failedIds = null;

    /**
     * Passed to SyncBatch.saveRecruits on every successful parse and written out by consume once
     * per run, only when it holds entries.
     */
    protected Map<Long, Map<String, Recruit>> recruitCache = new HashMap<>();

    /**
     * While null, syncOne treats every parse result as changed and stores it.
     */
    private ContactsXmlHandler changeDetector = null;

    public abstract SyncBatch.SyncKind getSyncType();

    protected abstract List<RApplication> loadApplications(long[] appIds);

    public BaseAppSyncer(Context context, @NonNull Bundle args) {

        this.args = args;

        // A missing myContactId becomes -1 and a missing token null; both go into every request
        // config and database lookup.
        contactId = args.getLong("myContactId", -1);
        token = args.getString("token", null);
    }

    protected SyncBatch createTask(Bundle args) {

        String itemIdsArrStr = args.getString("appIds");

        // appIds is a JSON array such as "[4,7]"; when the key is absent, Gson returns null, which
        // the subclasses read as loading every application of their kind.
        long[] ids = new Gson().fromJson(itemIdsArrStr, long[].class);

        List<RApplication> applications = loadApplications(ids);

        SyncBatch task = new SyncBatch();
        task.setApplications(applications, getSyncType());
        task.setContactId(contactId);
        task.prepare();

        return task;
    }

    protected boolean syncOne(CalendarAdapter adapter, boolean dontBeSilent) {

        boolean success = false;

        String script = adapter.getId();
        // An adapter without an id is marked skipped and returns false, so consume counts it as
        // failed and retries it.
        if (script == null) {
            adapter.setSkipped(true);
        } else {
            String uid = AppDatabase.shared().groupMemberModel().getExtUserId(contactId, adapter.item.getGroupId());
            String gid = AppDatabase.shared().groupModel().getExtGroupId(adapter.item.getGroupId());

            RequestParams requestParams = new RequestParams(uid, gid);
            requestParams.config = new ParserConfig(adapter.item, uid, gid, contactId, token);
            ResponseParserManager responseParserManager = new ResponseParserManager(requestParams, adapter.item);

            try {
                List<AppSubItem> found = null;
                try {
                    found = responseParserManager.parse(script, AppSubItem.class);
                } catch (BaseOutsideParserManager.OutsideConnectionException e) {
                    logError(e, adapter, dontBeSilent);
                    return false;
                }
                if (found != null) {
                    Logger.d("Downloaded count: %d items on first try with fetchList", found.size());
                    Collections.sort(found, comparator == null ? new AppSubItemComparator() : comparator);
                    SyncBatch.saveRecruits(contactId, token, found, adapter.item, recruitCache);
                    SyncBatch.applyCache(found, adapter);

                    // Items count as unchanged only when a detector is set and the adapter already
                    // holds items and a recruit; then the listener and storage are skipped, but
                    // the call still succeeds.
                    boolean sameItems = (changeDetector != null && adapter.items != null && adapter.recruit != null && changeDetector.isSame(found, adapter.items));
                    if (!sameItems) {
                        adapter.items = found;
                        if (listener != null) {
                            listener.onItemsLoaded(found, adapter);
                        }
                        serializeAppItems(found, adapter.getApplicationId(), adapter.token);
                    }
                }
                // A null parse result also ends here as success, leaving the adapter untouched.
                success = true;
            } catch (BaseOutsideParserManager.OutsideParsingException e) {
                logError(e, adapter, dontBeSilent);
            } catch (HashRequestException e) {
                // Hash request errors are always reported to analytics, even on the silent first
                // pass.
                logError(e, adapter, true);
            }
        }

        return success;
    }

    protected void logError(Exception e, CalendarAdapter adapter, boolean dontBeSilent) {
        String message = e.getMessage();

        Logger.e(e, "logError");

        if (message == null) {
            // Falls back to the exception's class name so the log line never holds a null message.
            message = "Unknown exception [" + e.getClass().getName() + "]";
        }
        Log.e(TAG, message);
        if (dontBeSilent) {
            // Appends the contact, group and application ids so an analytics report can be traced
            // to one adapter.
            message = message + " [uid:" + adapter.contactId + " : gid:" + adapter.item.getGroupID() + " : apid" + adapter.getApplicationId() + "]";
            AnalyticsHelper.reportError(TAG, message, e);
        }
    }

    protected void consume(Bundle args) {

        SyncBatch task = createTask(args);

        Log.v(TAG, "started consume task");

        List<CalendarAdapter> models = task.getItems(false);
        int modelsCount = models.size();
        ArrayList<CalendarAdapter> failed = null;
        // An empty batch returns here, which also skips saving recruitCache.
        if (models.size() == 0) {
            Logger.d("models.size() == 0 for AppSubItemSyncer");
            return;
        } else {
            for (CalendarAdapter model : models) {
                // First pass is silent: errors are logged but, apart from hash errors, not sent to
                // analytics.
                boolean succ = syncOne(model, false);
                if (!succ) {
                    if (failed == null) {
                        failed = new ArrayList<>(models.size());
                    }
                    failed.add(model);
                }
            }
            if (failed != null) {
                try {
                    // An interrupt keeps the thread's interrupt flag set and skips the retry.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // retry the failed applications once, this time reporting errors
                for (CalendarAdapter model : failed) {
                    if (!Thread.currentThread().isInterrupted()) {
                        syncOne(model, true);
                    }

                    if (failedIds == null) {
                        failedIds = new ArrayList<>(failed.size());
                    }
                    // Recorded for every first-pass failure, independent of the retry's outcome.
                    failedIds.add(model.getId());
                }
            }
        }

        // Saved once per run, after both passes.
        if (recruitCache.size() > 0) {
            AppUtils.saveRecruitCache(contactId, token, recruitCache);
        }
    }

    protected void serializeAppItems(List<AppSubItem> items, Long applicationId, String message) {

        // Without an application id, nothing is stored and the old reminders stay in place.
        if (applicationId == null) {
            return;
        }

        try {

            ArrayList<AppSubItem> oldItems = AppDatabase.shared().appSubItemModel().loadAppSubItems(applicationId);

            // Reminders of the currently stored items are cancelled before the new rows are saved.
            ReminderScheduler.cancelAppSubItemReminders(oldItems);

            AppSubItemStore.saveAppSubItems(items, applicationId, message);
        } catch (Exception t) {
            Logger.e(t, "in serializeAppitems ");
            ErrorLogger.logException("serializeAppitems ", t);
        }
    }
}
