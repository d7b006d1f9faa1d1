package app.sync;

import android.content.Context;
import android.os.Bundle;

import androidx.core.util.Pair;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Attribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;
import com.seltetor.cheetahdirectoryandroidlib.directory.sync.ServerSyncClient;
import com.orhanobut.logger.Logger;

import api.ContactExtras;
import preferences.PreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sync step "profile update": downloads the signed-in user's own profile and privacy settings and
 * stores them (the profile itself is kept by the profile parser; its rows go to Room here, the
 * hide flags to the settings).
 */
public class ProfileSyncTask {

    private final Context context;
    private final Bundle args;

    public ProfileSyncTask(Context context, Bundle args) {
        this.context = context;
        this.args = args;
    }

    /**
     * Returns true when a profile was stored; errors are logged and give false.
     */
    public boolean execute() {
        long contactId = args.getLong("myContactId", -1);
        String token = args.getString("token", null);
        if (contactId < 0 || token == null) return false;
        try {
            Pair<ContactAndProps, ContactExtras> profile = new ServerSyncClient(contactId, token).fetchProfile();
            ContactAndProps contact = profile.first;
            if (contact == null || contact.contact.getContactId() == null) return false;

            AppDatabase db = AppDatabase.shared();
            db.contactModel().insert(Collections.singletonList(contact.contact));
            if (contact.getAttributes() != null) db.attributeModel().insert(new ArrayList<Attribute>(contact.getAttributes()));
            if (contact.getPhotos() != null) db.photoModel().insert(contact.getPhotos());
            if (contact.getPositions() != null) db.positionModel().insert(contact.getPositions());

            ContactExtras hide = profile.second;
            if (hide != null) {
                new PreferencesManager().saveHideSettings(hide.email, hide.cellPhone, hide.homePhone, hide.workPhone,
                        null, hide.address, hide.all);
            }
            return true;
        } catch (Exception e) {
            Logger.e(e, "in ProfileSyncTask");
            return false;
        }
    }
}
