package tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;

import api.ApiResponse;
import app.homepage.BaseTask;
import model.ProfilePresenter;

/**
 * Sends a privacy change of the user's profile (show or hide one attribute in one group) to the
 * server and, when it is accepted, stores it in Room so the privacy list shows it at once.
 * resultCode carries the progress message shown while it runs.
 */
public class ProfileEditTask extends BaseTask {

    private final ProfilePresenter presenter;
    private final Long contactId;
    private final String token;

    public ProfileEditTask(String receiver, ProfilePresenter presenter, Long contactId, String token) {
        super(receiver);
        this.presenter = presenter;
        this.contactId = contactId;
        this.token = token;
        setResultCode(R.string.contact_please_wait);
    }

    @Override
    protected void runInBackground() {
        try {
            ApiResponse<Void> response = DirectoryApi.modifyAttributeGroupPermission(contactId, token,
                    presenter.getGroupId(), presenter.getAttributeId(), presenter.isHidden());
            succeeded = response.isSuccess();
        } catch (CheetahException e) {
            succeeded = false;
        }
        if (succeeded) {
            storePermission();
        }
    }

    private void storePermission() {
        SupportSQLiteDatabase db = AppDatabase.shared().getOpenHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isPrivate", presenter.isHidden() ? 1 : 0);
        String[] where = {String.valueOf(contactId), String.valueOf(presenter.getGroupId()),
                String.valueOf(presenter.getAttributeId())};
        int updated = db.update("attributegroup", SQLiteDatabase.CONFLICT_REPLACE, values,
                "contactId = ? AND groupId = ? AND attributeId = ?", where);
        if (updated == 0) {
            // A row made here is keyed by the attribute id until the next sync replaces it.
            values.put("attributeGroupId", presenter.getAttributeId());
            values.put("contactId", contactId);
            values.put("groupId", presenter.getGroupId());
            values.put("attributeId", presenter.getAttributeId());
            db.insert("attributegroup", SQLiteDatabase.CONFLICT_REPLACE, values);
        }
        AppDatabase.shared().getInvalidationTracker().refreshVersionsAsync();
    }

    @Override
    public void postResult() {
        if (listener != null) {
            listener.onTaskCompleted(new TaskResult(receiver, getTaskName(), ResultType.ProfileEdit, succeeded));
        }
    }
}
