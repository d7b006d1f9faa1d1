/*
 * Posts a sub item, or a like or unlike of one, to a group's upload application in the background,
 * and reports the outcome. runInBackground resolves the upload application, builds request
 * parameters and a query URL, and may upload the picked Selection to Filestack and add its URL and
 * handle. It then hands the URL to a CommentsParser. Afterwards it either stores the sub item
 * under the group's feed application or updates the like locally. postResult reads the flags that
 * runInBackground leaves in the fields (succeeded, alreadyExists, missingItemId, filebucketUrl),
 * so its result only means something after that run.
 */
package app.homepage;

import android.util.Log;

import androidx.core.util.Pair;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.feed.HashRequestException;
import com.seltetor.cheetahdirectoryandroidlib.sync.parsers.CommentsParser;
import com.seltetor.cheetahdirectoryandroidlib.sync.parsers.managers.BaseOutsideParserManager;
import com.filestack.FileLink;
import com.filestack.android.Selection;
import com.orhanobut.logger.Logger;

import app.launcher.AppUtils;
import app.launcher.ErrorLogger;
import payload.ItemPayload;
import actions.ItemAction;
import results.ReactionTaskResult;
import tasks.ResultType;
import tasks.TaskResult;
import request.RequestParams;
import appdata.AppLog;
import apptypes.ApplicationType;
import contactdata.GroupSyncChecker;

import java.net.URLEncoder;
import java.util.Locale;

public class FilestackUploadTask extends BaseTask {
    private String message;
    private AppSubItem subItem;
    private Selection selection;
    private ResultType callback;
    private ItemAction itemType;
    /**
     * Passed unchanged into a reaction result; only the second constructor sets it, otherwise it
     * stays 0.
     */
    private int attemptCount;
    /**
     * Filled only by a successful like or unlike update; it stays empty for other items and for
     * failures.
     */
    private String filebucketUrl = "";
    private Long groupId;
    private Long appGroupId;
    /**
     * The first element is the parser's success flag, the second the item id the server returned,
     * which may be null.
     */
    private Pair<Boolean, String> parseResult;

    private boolean alreadyExists;
    private boolean missingItemId;

    /**
     * Set only when the server returns an id different from the one the sub item already had.
     */
    private String newFilebucketItemId;
    private String taskName;


    /**
     * Upload form: carries a Selection to send to Filestack and an optional application group id;
     * attemptCount stays 0.
     */
    public FilestackUploadTask(String receiver, ResultType callback, Long groupId, String message, ItemAction itemType,
                               Selection selection, Long appGroupId, AppSubItem subItem) {
        super(receiver);
        this.callback = callback;
        this.groupId = groupId;
        this.message = message;
        this.subItem = subItem;
        this.itemType = itemType;
        this.selection = selection;
        this.appGroupId = appGroupId;
    }

    /**
     * Form without a file: selection and appGroupId stay null, so no Filestack upload happens and
     * the group is taken from the sub item's application.
     */
    public FilestackUploadTask(String receiver, ResultType callback, Long groupId, String message, ItemAction itemType, AppSubItem subItem, int attemptCount) {
        super(receiver);
        this.callback = callback;
        this.groupId = groupId;
        this.message = message;
        this.subItem = subItem;
        this.itemType = itemType;
        this.attemptCount = attemptCount;
    }

    @Override
    public void postResult() {
        TaskResult result;

        // Reactions get a ReactionTaskResult with the extra flags; for example, a LIKE whose sub
        // item has no filebucket id reports succeeded false and missingItemId true.
        if (itemType == ItemAction.LIKE || itemType == ItemAction.UNLIKE)
            result = new ReactionTaskResult(receiver, getTaskName(), callback, succeeded, attemptCount,
                    alreadyExists, missingItemId, filebucketUrl, subItem.getFilebucket_item_id(), itemType);
        else
            result = new TaskResult(receiver, getTaskName(), callback, succeeded);

        listener.onTaskCompleted(result);
    }

    /** Named after the item it was launched for; the id the server gives later does not rename it. */
    @Override public String getTaskName() {
        if (taskName == null) taskName = super.getTaskName() + ": " + subItem.getFilebucket_item_id();
        return taskName;
    }

    @Override
    protected void runInBackground() {
        String url;
        CommentsParser parser = null;
        RApplication RApplicationFeed;

        // Reset first so that every early return below reports failure unless a branch sets it to
        // true.
        succeeded = false;

        try {
            Long uploadAppGroupId = appGroupId;
            /* without a given group id, the group of the sub item's application is used */
            if(uploadAppGroupId == null)
                uploadAppGroupId = AppDatabase.shared().applicationModel().getApplicationByApplicationId(subItem.getApplicationId() ).getGroupId();
            RApplication RApplicationUpload = AppLog.getApplication(uploadAppGroupId,ApplicationType.UPLOAD);
            // The group id sent to the server is derived from both the task's group id and the
            // group the sub item was posted in.
            String convertedGroupId = (new GroupSyncChecker()).convertGroupId(groupId, subItem.getPostedGroupId());

            RequestParams requestParams = new RequestParams(convertedGroupId, RApplicationUpload.getExtGroupID());

            ItemPayload itemPayload = new ItemPayload(RApplicationUpload, convertedGroupId, RApplicationUpload.getExtGroupID(), groupId, message);

            requestParams.payload = itemPayload;

            parser = new CommentsParser(requestParams, RApplicationUpload);

            // Locale.ROOT keeps the lowercase item_type independent of the device language, so
            // LIKE becomes "like" even under a Turkish locale.
            url = RApplicationUpload.getViewer_xml_url() + "&item_type=" + itemType.toString().toLowerCase(Locale.ROOT);

            Logger.d("Launched Filestack task " + getTaskName() + " with itemType: " + itemType + " groupId: " + appGroupId + " uploadApp: " + RApplicationUpload );

            if (itemType == ItemAction.LIKE || itemType == ItemAction.UNLIKE) {
                String filebucketId = subItem.getFilebucket_item_id();
                // A reaction cannot target an item without its filebucket id, so the task ends
                // here without sending a request and reports missingItemId with succeeded false.
                if (filebucketId == null) {
                    missingItemId = true;
                    return;
                }

                url += "&filebucket_item_id=" + subItem.getFilebucket_item_id();
            } else {
                if (subItem.getName() != null) {
                    // Names and descriptions are URL-encoded so that spaces and ampersands don't
                    // break the query; for example, "a b&c" becomes "a+b%26c".
                    url += "&item_name=" + URLEncoder.encode(subItem.getName(), "UTF-8");
                }

                if (subItem.getDescription() != null) {
                    url += "&item_description=" + URLEncoder.encode(subItem.getDescription(), "UTF-8");
                }
            }

            if (selection != null) {
                Logger.d("Filestack uploading selection: " + selection);
                FileLink link = AppUtils.uploadToFilestack(selection);
                Logger.d("Filestack returend: " + link);

                // A failed upload ends the task before the server is contacted.
                if (link == null) {
                    Logger.d("Uploading to Filestack failed");
                    succeeded = false;
                    return;
                } else {
                    Logger.d("Uploading to Filestack succeeded");
                }

                // The file URL goes into the image field for photos and the url field for files;
                // other types only send it in the query.
                if ("photo".equalsIgnoreCase(subItem.getType()))
                    subItem.setImage(AppUtils.getFileUrl(link));
                else if ("file".equalsIgnoreCase(subItem.getType()))
                    subItem.setUrl(AppUtils.getFileUrl(link));
                /* also adds to subitem object for later inserting correct local urls in databases */
                url += "&item_url=" + AppUtils.getFileUrl(link);

                url += "&item_location_key=" + URLEncoder.encode(link.getHandle(), "UTF-8");
            }

            Log.v("url", url);

            Logger.d("Post-filestack upload url: " + url);

            try {
                // The parser both sends the request and reads the reply; each of its failures is
                // caught below and ends the task before anything is stored.
                parseResult = parser.parse(url);
                succeeded = parseResult.first;
                 /* gets the item ID for newly uploaded items */
                if (parseResult.second != null && !parseResult.second.equals(subItem.getFilebucket_item_id()))
                    newFilebucketItemId = parseResult.second;
            } catch (BaseOutsideParserManager.OutsideConnectionException e) {
                Logger.d("Post-Filestack upload exception: " + e + "| " + ErrorLogger.describe(e));
                succeeded = false;
                return;
            } catch (BaseOutsideParserManager.OutsideParsingException e) {
                Logger.d("Post-Filestack upload exception: " + e + "| " + ErrorLogger.describe(e));
                succeeded = false;
                return;
            } catch (HashRequestException e) {
                Logger.d("Post-Filestack upload hash exception: " + e + "| " + ErrorLogger.describe(e));
                succeeded = false;
                return;
                /* means the upload is a duplicate */
            } catch (CommentsParser.AlreadyExistsException e) {
                // Counts as success: the flag is set and the task returns before any id
                // replacement or local insert.
                succeeded = true;
                alreadyExists = true;
                return;
            }

            /* replaces the filebucket_item_id if the server returned a different one */
            if(newFilebucketItemId != null && subItem.getFilebucket_item_id() != null && !newFilebucketItemId.equals(subItem.getFilebucket_item_id())){
                // AppLog replaces the old id in stored data before the sub item itself takes the
                // new id; this runs only when both ids exist and differ.
                AppLog.replaceFilebucketItemId(subItem.getFilebucket_item_id(), newFilebucketItemId);
                subItem.setFilebucket_item_id(newFilebucketItemId);
            }


            // This runs for every non-reaction item. A reaction only updates the like when the
            // parser reported success.
            if (itemType != ItemAction.LIKE && itemType != ItemAction.UNLIKE) {
                // Stored only when the server returned an id; the sub item then takes that id and
                // is moved from the upload application to the group's feed application before
                // insertion.
                if (parseResult.second != null && subItem != null) {
                    subItem.setFilebucket_item_id(parseResult.second);
                    /* stores the sub item under the feed application of the group */
                    RApplicationFeed = AppLog.getApplication(uploadAppGroupId,ApplicationType.FEED);
                    subItem.setApplicationId(RApplicationFeed.getApplicationId());
                    subItem.setApplication_type(RApplicationFeed.getType());
                    subItem.setGroupId(RApplicationFeed.getGroupId());

                    AppDatabase.shared().appSubItemModel().insert(subItem);
                }
            } else if (succeeded) {
                // true records a like and false an unlike; the returned value becomes
                // filebucketUrl in the reaction result.
                if (itemType == ItemAction.LIKE)
                    filebucketUrl = AppLog.updateLike(subItem.getFilebucket_item_id(), groupId, true);
                else
                    filebucketUrl = AppLog.updateLike(subItem.getFilebucket_item_id(), groupId, false);
            }
        } catch (Exception e) {
            // Any other failure, including an UnsupportedEncodingException from URLEncoder, is
            // logged, reported and turned into succeeded false.
            Logger.d("Post-Filestack upload exception: " + e + "| " + ErrorLogger.describe(e));
            ErrorLogger.report(e);
            succeeded = false;
            return;
        }

        // Every path that gets here reports the parser's success flag.
        succeeded = parseResult.first;
    }


}
