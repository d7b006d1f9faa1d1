/*
 * Keeps the favorite state of the contact on a contact screen and turns changes to it into
 * background tasks. rebind takes the fragment, stored favorite, attribute model, token and user,
 * and seeds favoriteState from the favorite. updateFavorites derives the call, text and e-mail
 * favorite attribute ids from that favorite and re-marks the model's attributes, and refreshViews
 * redraws the list. Each create...Task method captures the current ids, calls DirectoryApi in the
 * background, and on success writes the outcome into Room and asks the invalidation tracker to
 * refresh. postResult then reports success to the task's listener.
 */
package model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.core.util.Pair;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Favorite;
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi;
import com.seltetor.cheetahdirectoryandroidlib.fragment.ContactFragment;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;

import java.util.List;

import api.ApiResponse;
import app.homepage.BaseTask;
import tasks.FavoriteAttributeResult;
import tasks.FavoriteContactResult;
import tasks.ResultType;

/**
 * The favorite state of the contact shown on a contact screen: whether the user has the contact as
 * favorite and which of its attributes are the favorite ones for calls, texts and e-mail (-1 for
 * none). It builds the tasks that change them on the server and in Room.
 */
public class FavoriteController {

    /** Favorite id of the contact on screen, -1 while it is no favorite. */
    public static long favoriteId = -1L;

    /** The favorite id as the last task left it. */
    public static class FavoriteState {
        /**
         * Written by rebind and by the contact task's background work once the server confirms an
         * add or delete; -1 means no favorite.
         */
        private long favoriteId = -1L;

        public long getFavoriteId() {
            return favoriteId;
        }

        public void setFavoriteId(long favoriteId) {
            this.favoriteId = favoriteId;
        }
    }

    public Favorite favorite;
    public Long userId;
    public Long contactId;
    public ContactAttributeType attributeModel;
    public final FavoriteState favoriteState = new FavoriteState();
    /**
     * Each of the three must stay non-null, because updateFavoriteFlags unboxes them when
     * comparing with each attribute id.
     */
    public Long emailFavoriteId = -1L;
    public Long callFavoriteId = -1L;
    public Long smsFavoriteId = -1L;

    private ContactFragment fragment;
    private String token;

    /**
     * All setup goes through rebind, so a new controller and a rebound one start the same way;
     * fragment must be non-null because rebind reads the contact id from it.
     */
    public FavoriteController(ContactFragment fragment, Favorite favorite, boolean checked, Long userId,
                              String token, ContactAttributeType attributeModel) {
        rebind(fragment, favorite, attributeModel, token, userId);
    }

    /**
     * Lets a controller follow a recreated fragment. It does not recompute the three attribute
     * ids, so updateFavorites has to follow when they matter.
     */
    public void rebind(ContactFragment fragment, Favorite favorite, ContactAttributeType attributeModel,
                       String token, Long userId) {
        this.fragment = fragment;
        this.favorite = favorite;
        this.attributeModel = attributeModel;
        this.token = token;
        this.userId = userId;
        this.contactId = fragment.getContactId();
        favoriteState.setFavoriteId(favorite != null ? favorite.getFavoriteId() : -1L);
    }

    /**
     * Stored ids of 0 or below both read as none. For example, 0 gives -1 and 42 gives 42.
     */
    private static Long attributeOrNone(long id) {
        return id > 0 ? id : -1L;
    }

    /** Takes the favorite attributes from the stored favorite and marks them in the model. */
    public void updateFavorites() {
        if (favorite != null) {
            emailFavoriteId = attributeOrNone(favorite.getDefaultEmailAttributeId());
            callFavoriteId = attributeOrNone(favorite.getDefaultPhoneAttributeId());
            smsFavoriteId = attributeOrNone(favorite.getDefaultSMSAttributeId());
        } else {
            emailFavoriteId = -1L;
            callFavoriteId = -1L;
            smsFavoriteId = -1L;
        }
        // All flags are cleared before any are set. Each list is checked against all three ids, so
        // the text favorite is marked among the phone attributes.
        if (attributeModel != null) {
            resetFavoriteFlags(attributeModel.getAttributes(ContactAttributeType.AttributeCategory.EMAIL));
            resetFavoriteFlags(attributeModel.getAttributes(ContactAttributeType.AttributeCategory.PHONE));
            updateFavoriteFlags(attributeModel.getAttributes(ContactAttributeType.AttributeCategory.EMAIL));
            updateFavoriteFlags(attributeModel.getAttributes(ContactAttributeType.AttributeCategory.PHONE));
        }
    }

    /** Redraws the attribute rows so their favorite marks show. */
    public void refreshViews() {
        // Nothing is redrawn while the fragment has no view, or when the adapter is not a
        // BaseAdapter, the only kind that offers notifyDataSetChanged.
        ListAdapter adapter = fragment != null && fragment.getView() != null ? fragment.getListAdapter() : null;
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /** The contact is no favorite any more: no favorite attributes either. */
    public void clearFavorites() {
        favorite = null;
        // The static id is shared by every controller, so this reset applies to all of them.
        // updateFavorites then sees a null favorite and unmarks everything.
        favoriteId = -1L;
        favoriteState.setFavoriteId(-1L);
        updateFavorites();
        refreshViews();
    }

    /** Marks the attributes that are one of the favorite call, text or e-mail attributes. */
    public void updateFavoriteFlags(List<ComplexAttribute> attributes) {
        if (attributes == null) {
            return;
        }
        for (ComplexAttribute attribute : attributes) {
            long id = attribute.getAttributeId();
            // For example, with callFavoriteId 42 the attribute with id 42 is marked and all
            // others are unmarked, unless they match the e-mail or text id.
            attribute.isFavorite = id == emailFavoriteId || id == callFavoriteId || id == smsFavoriteId;
        }
    }

    /**
     * Unmarks every attribute in the list; a null list is a no-op.
     */
    public void resetFavoriteFlags(List<ComplexAttribute> attributes) {
        if (attributes == null) {
            return;
        }
        for (ComplexAttribute attribute : attributes) {
            attribute.isFavorite = false;
        }
    }

    private static Long orNull(Long id) {
        // Turns the local "none" (-1, any negative, or null) into null for the server. For
        // example, -1 gives null and 7 gives 7.
        return id == null || id < 0 ? null : id;
    }

    /**
     * Sends the current favorite call, text and e-mail attributes; category is the one changed.
     */
    public BaseTask createFavoriteAttributeTask(final String category) {
        // The ids are taken when the task is built, not when it runs, so later changes to the
        // fields do not reach this request.
        final long favId = favoriteState.getFavoriteId();
        final Long email = orNull(emailFavoriteId);
        final Long phone = orNull(callFavoriteId);
        final Long sms = orNull(smsFavoriteId);
        return new BaseTask(fragment.getName()) {
            @Override
            protected void runInBackground() {
                try {
                    ApiResponse<Long> response = DirectoryApi.changeContact(userId, token, favId, email, phone, sms);
                    // A CheetahException counts as failure, and a failed call writes nothing to
                    // Room.
                    succeeded = response.isSuccess();
                } catch (CheetahException e) {
                    succeeded = false;
                }
                if (succeeded) {
                    ContentValues values = new ContentValues();
                    // null is written back as -1, so attributeOrNone later reads it as none again.
                    values.put("defaultEmailAttributeId", email == null ? -1L : email);
                    values.put("defaultPhoneAttributeId", phone == null ? -1L : phone);
                    values.put("defaultSMSAttributeId", sms == null ? -1L : sms);
                    SupportSQLiteDatabase db = AppDatabase.shared().getOpenHelper().getWritableDatabase();
                    // Updates by favorite id; if no row has that id, nothing changes locally.
                    db.update("favorite", SQLiteDatabase.CONFLICT_REPLACE, values, "favoriteId = ?",
                            new Object[]{favId});
                    // The write bypasses Room's DAOs, so Room's observers only learn of it through
                    // the invalidation tracker.
                    AppDatabase.shared().getInvalidationTracker().refreshVersionsAsync();
                }
            }

            @Override
            public void postResult() {
                if (listener != null) {
                    // category tells the receiver which of the three kinds of change succeeded or
                    // failed.
                    listener.onTaskCompleted(new FavoriteAttributeResult(receiver, getTaskName(),
                            ResultType.FavoriteAttribute, succeeded, category));
                }
            }
        };
    }

    /**
     * Adds the contact as favorite (add true) or removes it, on the server and in Room.
     */
    public BaseTask createFavoriteContactTask(final boolean add) {
        // Only the delete branch uses this captured id; an add gets its id from the server.
        final long favId = favoriteState.getFavoriteId();
        return new BaseTask(fragment.getName()) {
            @Override
            protected void runInBackground() {
                try {
                    SupportSQLiteDatabase db = AppDatabase.shared().getOpenHelper().getWritableDatabase();
                    if (add) {
                        // The favorite is created with no default attributes, and only a response
                        // carrying a non-null new id counts as success.
                        ApiResponse<Pair<Long, Boolean>> response = DirectoryApi.addFavoriteDetailed(
                                userId, token, contactId, null, null, null);
                        Pair<Long, Boolean> created = response.getData();
                        succeeded = response.isSuccess() && created != null && created.first != null;
                        if (succeeded) {
                            ContentValues values = new ContentValues();
                            values.put("favoriteId", created.first);
                            // The contactId column holds the user's id and favoriteContactId holds
                            // the contact shown on screen.
                            values.put("contactId", userId);
                            values.put("favoriteContactId", contactId);
                            values.put("defaultEmailAttributeId", -1L);
                            values.put("defaultPhoneAttributeId", -1L);
                            values.put("defaultSMSAttributeId", -1L);
                            db.insert("favorite", SQLiteDatabase.CONFLICT_REPLACE, values);
                            // The contact's listed row gets its isFavorite flag, so contact lists
                            // show the change.
                            markFavorite(db, true);
                            // Later tasks built from this controller use the new id, for example a
                            // delete or an attribute change.
                            favoriteState.setFavoriteId(created.first);
                        }
                    } else {
                        ApiResponse<Boolean> response = DirectoryApi.deleteFavorite(userId, token, favId);
                        succeeded = response.isSuccess();
                        if (succeeded) {
                            db.delete("favorite", "favoriteId = ?", new Object[]{favId});
                            markFavorite(db, false);
                            favoriteState.setFavoriteId(-1L);
                        }
                    }
                } catch (CheetahException e) {
                    succeeded = false;
                }
                // One refresh after either branch lets Room observers see the favorite and
                // complex_contacts writes.
                if (succeeded) {
                    AppDatabase.shared().getInvalidationTracker().refreshVersionsAsync();
                }
            }

            // Sets isFavorite to 1 or 0 on the complex_contacts row of the shown contact.
            private void markFavorite(SupportSQLiteDatabase db, boolean isFavorite) {
                ContentValues values = new ContentValues();
                values.put("isFavorite", isFavorite ? 1 : 0);
                db.update("complex_contacts", SQLiteDatabase.CONFLICT_REPLACE, values, "contactId = ?",
                        new Object[]{contactId});
            }

            @Override
            public void postResult() {
                if (listener != null) {
                    // add tells the receiver whether an add or a removal finished.
                    listener.onTaskCompleted(new FavoriteContactResult(receiver, getTaskName(),
                            ResultType.FavoriteContact, succeeded, add));
                }
            }
        };
    }
}
