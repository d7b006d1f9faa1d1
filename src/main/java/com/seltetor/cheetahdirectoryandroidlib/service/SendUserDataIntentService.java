/*
 * Uploads the user's pending contact data to each CONTACT_UPDATE application and retries uploads
 * that failed earlier. Each application's upload either succeeds or is recorded for a later retry.
 * Applications that succeed are then passed to checkFavoriteContacts, and the failed-upload record
 * is saved to preferences at the end. The loop runs under the static syncLock.
 */
package com.seltetor.cheetahdirectoryandroidlib.service;

import android.content.Intent;

import androidx.core.util.Pair;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi;
import com.seltetor.cheetahdirectoryandroidlib.feed.HashRequestException;
import com.seltetor.cheetahdirectoryandroidlib.utils.HashUrlUtils;

import app.launcher.AppLog;
import app.launcher.AppUtils;

import api.ApiResponse;
import api.ContactExtras;
import tasks.ResultType;
import preferences.PreferencesManager;
import userdata.FailedUploadData;
import userdata.UploadUserData;
import apptypes.ApplicationType;
import contactdata.GroupSyncChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendUserDataIntentService extends BaseDCIntentService {

    /**
     * A static lock, so every instance of this service serialises the upload loop on the same
     * object.
     */
    static final public Object syncLock = new Object();

    private static final String logTag = AppLog.tagFor(SendUserDataIntentService.class);

    private Long contactId;
    private String token;
    private PreferencesManager dataSource;

    public SendUserDataIntentService() {
        super(logTag);
    }

    private HashUrlUtils.HashParams buildApplicationRequest(RApplication application) {

        final GroupSyncChecker groupSyncChecker = new GroupSyncChecker();

        // The application's own uid is used when present; otherwise the group uid is looked up for
        // this contact.
        String guid = application.getUid() == null ? groupSyncChecker.getGroupUid(contactId, application.getGroupID())
                : application.getUid();

        try {
            HashUrlUtils.HashParams params = HashUrlUtils.createParams(null,
                    application,
                    guid,
                    application.getExtGroupID(),
                    contactId, token);
            return params;
        } catch (HashRequestException e2) {
        }

        return null;
    }

    /**
     * Failures are keyed by group id. When the key already exists, the new data's retryCount is
     * incremented before it replaces the old entry (for example 0 becomes 1). A null
     * uploadUserData records nothing.
     */
    private void addOrIncrement(FailedUploadData failedUploadData,
                                UploadUserData uploadUserData, Long groupId) {
        if (uploadUserData == null)
            return;

        if (failedUploadData.entries == null)
            failedUploadData.entries = new HashMap<>();

        if (failedUploadData.entries.containsKey(groupId)) {
            uploadUserData.retryCount++;
            failedUploadData.entries.put(groupId, uploadUserData);
        } else {
            failedUploadData.entries.put(groupId, uploadUserData);
        }
    }

    /**
     * Returns true only for a non-null, successful response. Any exception during the request
     * counts as a failure.
     */
    private boolean uploadApplicationData(UploadUserData uploadUserDataCopy,
                                          RApplication application,
                                          boolean notifyUser) {
        boolean success = false;
        final HashUrlUtils.HashParams hashParams = buildApplicationRequest(application);
        final String ext_group_id = application.getExtGroupID();

        String guid = uploadUserDataCopy != null ? uploadUserDataCopy.guid : null;

        try {
            ApiResponse response =
                    DirectoryApi.sendContactUpdate(hashParams.url, contactId, ext_group_id, guid,
                    hashParams.toMap(), notifyUser);

            if (response != null && response.isSuccessful())
                success = true;
        } catch (Exception e1) {
        }

        return success;
    }

    private boolean uploadApplications(List<RApplication> processApplications) {

        // An empty list counts as success and makes no request.
        if (processApplications == null || processApplications.size() == 0)
            return true;

        boolean success = false;
        try {
            ApiResponse<Pair<ContactAndProps, ContactExtras>> response = DirectoryApi
                    .checkFavoriteContacts(contactId, token, processApplications);

            if (response != null && response.isSuccessful()) {
                success = true;

                // After a successful check, the hide settings are synced and the preferences
                // snapshot is reloaded so later reads see the server's state.
                dataSource.syncHideSettings();
                dataSource.loadPrefsSnapshot();
            }
        } catch (Exception e1) {
        }

        return success;
    }

    private void removeUploadedEntry(FailedUploadData failedUploadData,
                                     RApplication application) {
        if (failedUploadData == null || failedUploadData.entries == null)
            return;

        // Earlier failures are retried with notifyUser set to true. An entry is removed only when
        // its retry succeeds, so entries that fail again stay for the next run.
        UploadUserData copyUploadUserData = failedUploadData.entries.get(application.getGroupID());

        if (copyUploadUserData != null) {
            boolean notifyUser = true;
            if (uploadApplicationData(copyUploadUserData, application, notifyUser))
                failedUploadData.entries.remove(application.getGroupID());
        }
    }

    @Override
    protected void performWork(Intent intent)
    {
        dataSource = new PreferencesManager();

        final boolean dcStateEnabled = dataSource.isDcStateEnabled();

        contactId = dataSource.getContactId();
        token = PreferencesManager.getDecryptedApiToken();

        Pair<UploadUserData, FailedUploadData> pendingUserData = dataSource.getPendingUserData();

        UploadUserData uploadUserData = null;
        FailedUploadData failedUploadData = null;

        // When dc state is enabled, both values stay null. No failed entries are retried, and each
        // application is skipped unless AppUtils.shouldSendUserData says to send anyway.
        if (!dcStateEnabled) {
            uploadUserData = pendingUserData.first;
            failedUploadData = pendingUserData.second;
        }

        List<String> types = new ArrayList<>();
        types.add(ApplicationType.CONTACT_UPDATE.getValue());
        List<RApplication> applications = AppDatabase.shared().applicationModel().getApplicationsByAppTypes(types);

        final ArrayList<RApplication> apps = new ArrayList<>();

        synchronized (syncLock) {

            for (RApplication app: applications) {
                removeUploadedEntry(failedUploadData, app);

                if ((uploadUserData == null) && !AppUtils.shouldSendUserData(dataSource)) {
                    continue;
                }

                boolean notifyUser = false;
                if (!uploadApplicationData(uploadUserData, app, notifyUser)) {
                    // keep the data for a later retry
                    addOrIncrement(failedUploadData, uploadUserData, app.getGroupID());
                } else {
                    apps.add(app);
                }

                // The pending upload is cleared from preferences once an application has been
                // processed. Data that failed to upload survives only in failedUploadData.
                dataSource.setUserDataToUpload(null);
            }

            uploadApplications(apps);
        }

        // The failed-upload record is saved after the lock is released, including when it is null.
        dataSource.saveFailedUserData(failedUploadData);

    }

    @Override
    protected ResultType getTaskType() {
        return ResultType.SendUserData;
    }

    @Override
    protected int getNotificationId() {
        // This id differs from AutoCheckInIntentService's 101, so the two services' foreground
        // notifications do not share an id.
        return 102;
    }
}
