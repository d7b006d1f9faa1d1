/*
 * Syncs check-in applications, reusing BaseAppSyncer's consume and retry flow but replacing
 * syncOne. For each adapter it parses the remote response into CheckInItem rows and cancels
 * reminders for the rows currently stored for that application. It then either replaces those rows
 * with the new ones and schedules their reminders, or deletes them when nothing came back.
 * Connection and parsing errors leave the stored rows and reminders as they were.
 */
package app.sync;

import android.content.Context;
import android.os.Bundle;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.CheckInItemDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.feed.HashRequestException;
import com.seltetor.cheetahdirectoryandroidlib.reminders.ReminderScheduler;
import com.seltetor.cheetahdirectoryandroidlib.sync.parsers.managers.BaseOutsideParserManager;
import com.seltetor.cheetahdirectoryandroidlib.sync.parsers.managers.ResponseParserManager;
import com.orhanobut.logger.Logger;

import config.ParserConfig;

import request.RequestParams;

import batch.CalendarAdapter;
import batch.SyncBatch;

import java.util.List;

public class CheckInSyncer extends BaseAppSyncer {

    public CheckInSyncer(Context context, Bundle checkInBundle) {
        super(context, checkInBundle);
    }

    @Override
    public SyncBatch.SyncKind getSyncType() {
        return SyncBatch.SyncKind.CheckIn;
    }

    @Override
    protected List<RApplication> loadApplications(long[] appIds) {

        List<RApplication> result;
        if (appIds == null) {
            result = AppDatabase.shared().applicationModel().loadCheckInApplications();
        } else {
            result = AppDatabase.shared().applicationModel().loadCheckInApplicationsByIds(appIds);
        }

        Logger.d("Found %d Check-In applications", result == null ? -1 : result.size());

        return result;
    }

    /**
     * Loads the stored rows first, so their reminders are cancelled before syncOne deletes the
     * rows.
     */
    private void refreshReminders(CheckInItemDao checkInModel, long app_id) {
        ReminderScheduler.cancelCheckInReminders(checkInModel.loadCheckInItems(app_id));
    }

    private void assignApplication(List<CheckInItem> checkInItems, RApplication item) {

        // A null list is ignored; otherwise each item gets the application's id and numeric type
        // value, so the rows can later be found and deleted by application id.
        if (checkInItems == null) {
            return;
        }

        for (CheckInItem checkInItem : checkInItems) {
            checkInItem.setApplicationId(item.getApplicationId());
            checkInItem.setApplication_type(item.getApplicationType().getValue());
        }
    }

    @Override
    protected boolean syncOne(CalendarAdapter adapter, boolean dontBeSilent) {

        boolean successful = false;

        String script = adapter.getId();

        // As in the base class, an adapter without an id is skipped and counts as a failure.
        if (script == null) {
            adapter.setSkipped(true);
        } else {

            String uid = AppDatabase.shared().groupMemberModel().getExtUserId(contactId, adapter.item.getGroupId());
            String gid = AppDatabase.shared().groupModel().getExtGroupId(adapter.item.getGroupId());

            RequestParams requestParams = new RequestParams(uid, gid);
            requestParams.config = new ParserConfig(adapter.item, uid, gid, contactId, token);
            ResponseParserManager responseParserManager = new ResponseParserManager(requestParams, adapter.item);

            try {

                List<CheckInItem> foundResult = null;

                try {
                    foundResult = responseParserManager.parse(script, CheckInItem.class);
                } catch (BaseOutsideParserManager.OutsideConnectionException e) {
                    logError(e, adapter, dontBeSilent);
                    return false;
                }

                CheckInItemDao checkInModel = AppDatabase.shared().checkInItemModel();

                // Runs even for a null or empty result, since the stored rows are removed in
                // either case.
                refreshReminders(checkInModel, adapter.item.getApplicationId());

                if (foundResult != null && foundResult.size() > 0) {
                    assignApplication(foundResult, adapter.item);

                    // Delete then insert replaces the whole set for this application, so items
                    // missing from the response are removed locally.
                    checkInModel.deleteByApplicationId(adapter.item.getApplicationId());
                    checkInModel.insert(foundResult);
                    ReminderScheduler.scheduleCheckInReminders(foundResult, contactId, token);

                } else {
                    // A null or empty result clears the application's check-ins without scheduling
                    // any reminders.
                    checkInModel.deleteByApplicationId(adapter.item.getApplicationId());
                }

                successful = true;

            } catch (BaseOutsideParserManager.OutsideParsingException e) {
                logError(e, adapter, dontBeSilent);
            } catch (HashRequestException e) {
                // Hash request errors are reported even on the silent first pass.
                logError(e, adapter, true);
            }

        }
        return successful;
    }

    /**
     * Always returns true; failures inside consume are only logged.
     */
    public boolean syncCheckIn() {
        try {
            Logger.d("doCheckInSync()");

            consume(args);

        } catch (Exception e) {
            Logger.e(e, "doCheckInSync()");
        }
        return true;
    }

}
