/*
 * Keeps the app's settings in one private SharedPreferences file and a Tray AppPreferences store,
 * and exposes them through typed getters and setters. The SharedPreferences handle is static, so
 * every instance shares it, and only the constructor opens it; the static token methods therefore
 * need an instance to have been created first. Each hide setting has a committed key and a TMP_
 * key. Reads prefer the TMP_ value, and saveHideSettings or syncHideSettings fold pending values
 * into the committed keys and then drop the TMP_ ones. The API token is stored encrypted:
 * encryptToken writes two fresh keys to a key store file and marks the ciphertext with a prefix,
 * and decryptToken chooses the scheme from that prefix. Pending and failed user-data uploads are
 * stored as Gson JSON, guarded by userDataLock and removed when read.
 */
package preferences;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.util.Pair;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData;
import com.seltetor.cheetahdirectoryandroidlib.feed.FeedManager;
import com.seltetor.cheetahdirectoryandroidlib.reminders.ReminderScheduler;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.launcher.AppUtils;
import app.launcher.DateFormatter;
import app.launcher.ErrorLogger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import net.grandcentrix.tray.AppPreferences;

import crypto.TokenCipher;
import api.ApiResponse;
import activation.ActivationData;
import cipher.SaltedCipher;
import userdata.FailedUploadData;
import userdata.UploadUserData;

public class PreferencesManager {
    /**
     * Shared text format for the inc sync, periodic finish and admin check-in times, at second
     * precision. The fixed US locale keeps the stored strings parseable whatever the device locale
     * is.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat(
            "dd MM yyyy HH:mm:ss", Locale.US);
    /**
     * Static and set only by the first constructor, so every instance and every static method
     * works on the same preferences file.
     */
    private static SharedPreferences prefs;
    /**
     * Copy of all entries taken by loadPrefsSnapshot. While it is non-null, _get reads from it and
     * not from prefs. saveString sets it back to null so that later reads see the value just
     * written.
     */
    private static Map<String, ?> prefsSnapshot;
    /**
     * Per-instance Tray store that holds the dc_state and stg_state flags and their tmp_ variants,
     * separate from prefs.
     */
    private final AppPreferences appPreferences;

    public PreferencesManager() {
        // Lazy one-time initialisation; later instances reuse the already opened file.
        if (prefs == null) {
            prefs = DCApplication.getInstance2().getSharedPreferences("CheetahDirectoryPrefs", Context.MODE_PRIVATE);
        }
        appPreferences = new AppPreferences(DCApplication.getInstance2());
    }

    /**
     * Retrieves a given value with a priority for the newer value.
     * Each value is stored in two versions: one under a TMP_* prefixed key for the newer version, and the other without the prefix.
     *
     * @return the newer value stored under its TMP_ key. If no newer value was found, returns the older value,
     * or the NO_SELECT value.
     */
    private String _get(String pref_key, String pref_tmp_key) {
        // The snapshot path uses the same lookup order as the live path: TMP_ key, then committed
        // key, then NO_SELECT. The casts assume that these keys hold strings, which is what
        // saveString writes.
        if (prefsSnapshot != null) {
            String val = (String) prefsSnapshot.get(pref_tmp_key);
            if (val != null)
                return val;
            val = (String) prefsSnapshot.get(pref_key);
            if (val != null)
                return val;
            return SelectionOption.NO_SELECT.getValue();
        }
        // A null default tells a missing TMP_ key apart from a stored one; only then does the
        // committed key, with NO_SELECT as its default, decide the result.
        String val = prefs.getString(pref_tmp_key, null);
        if (val != null)
            return val;
        return prefs.getString(pref_key, SelectionOption.NO_SELECT.getValue());
    }

    private static byte[] getDeviceIdBytes() throws UnsupportedEncodingException {
        String deviceIdentifier;
        // From API 29 the device model string is used, and below that the ANDROID_ID from
        // Settings.Secure. These UTF-8 bytes serve as the salt of the unprefixed token path and,
        // through getDeviceId, as the password of the fallback cipher, so such tokens only decrypt
        // where the same identifier is produced.
        if (Build.VERSION.SDK_INT >= 29) {
            deviceIdentifier = Build.MODEL;
        } else {
            deviceIdentifier = Settings.Secure.getString(DCApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceIdentifier.getBytes("UTF-8");
    }

    /**
     * @return the key's value if it has changed, otherwise returns null.
     */
    private String _getChangedValue(String prefKeyTemp, String prefKey) {
        // Holds prefLock, the same lock as saveString, so a write cannot land between the two
        // reads. Example: hide_email "1" and TMP_hide_email "0" gives "0"; an equal value or a
        // missing TMP_ key gives null.
        synchronized (prefLock) {
            String val = null;
            // A missing committed key compares as NO_SELECT, so a pending value on a fresh install
            // counts as changed unless it equals NO_SELECT.
            String oldVal = prefs.getString(prefKey, SelectionOption.NO_SELECT.getValue());
            String newVal = prefs.getString(prefKeyTemp, null);
            if (newVal != null) {
                if (!newVal.equals(oldVal)) {
                    val = newVal;
                }
            }

            return val;
        }
    }

    private void saveContactId(Long contactId) {
        final SharedPreferences.Editor editor = prefs.edit();
        // Stored as a long, which is the type getContactId reads first; commit writes it before
        // the token is encrypted.
        editor.putLong("contact_id", contactId);
        editor.commit();
    }

    private void saveString(String key, String value) {
        synchronized (prefLock) {
            // The snapshot is dropped before the write so that no later _get returns the stale
            // value. apply makes the value visible in memory at once and writes it to disk
            // asynchronously.
            prefsSnapshot = null;
            prefs.edit().putString(key, value).apply();
        }
    }

    public boolean hasActivation() {
        // Returns true only when both the method key and the code key are present; as a side
        // effect it caches the values read into the activationMethod and activationCode fields.
        if ((activationMethod = prefs.getString("activation_method", null)) == null) {
            return false;
        }
        if ((activationCode = prefs.getString("activation_code", null)) != null) {
            return true;
        }
        return false;
    }

    private static void clearActivation() {
        // Removes both activation keys in one commit; afterwards hasActivation returns false.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove("activation_method");
        editor.remove("activation_code");
        editor.commit();
    }

    public static void clearUserAccountData() {
        // Deletes the account data through the app database; the preference keys are not touched.
        AppDatabase.shared().userAccountData().deleteUserAccountData();
    }

    public static String decryptToken(String encryptedToken) {
        // A "fallback2_" token uses the two keys kept in the "my_contacts" key store file. The
        // prefix is 10 characters long, so substring(10) leaves only the ciphertext.
        if (encryptedToken.startsWith("fallback2_")) {
            try {
                encryptedToken = encryptedToken.substring(10, encryptedToken.length());
                KeyStore.PasswordProtection keyStorePP = new KeyStore.PasswordProtection("fallback2_".toCharArray());

                KeyStore dcKeyStore = getKeyStore();
                FileInputStream fis = null;
                try {
                    // A missing file throws here and ends in the catch below with a null result,
                    // whereas encryptToken creates an empty store in that case.
                    fis = DCApplication.getInstance2().openFileInput("my_contacts");
                    dcKeyStore.load(fis, "fallback_".toCharArray());
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                }
                // The two entries are read under the same aliases and entry password that
                // encryptToken used to write them.
                KeyStore.SecretKeyEntry secretKeyEntry1 = (KeyStore.SecretKeyEntry)
                        dcKeyStore.getEntry(TOKEN_KEY_ALIAS_1, keyStorePP);
                KeyStore.SecretKeyEntry secretKeyEntry2 = (KeyStore.SecretKeyEntry)
                        dcKeyStore.getEntry(TOKEN_KEY_ALIAS_2, keyStorePP);
                TokenCipher.TokenKeys tokenKeys =
                        new TokenCipher.TokenKeys(secretKeyEntry1.getSecretKey(), secretKeyEntry2.getSecretKey());

                return TokenCipher.decrypt(new TokenCipher.TokenText(encryptedToken), tokenKeys);
            } catch (Exception ex) {
                PreferencesManager tmpPrefs = new PreferencesManager();
                Long contactId = tmpPrefs.getContactId();
                FirebaseCrashlytics.getInstance().setCustomKey("contactId", contactId);
                FirebaseCrashlytics.getInstance().recordException(ex);
                return null;
            }
        } else if(encryptedToken.startsWith("fallback_")) {
            SaltedCipher cipher = SaltedCipher.create(getDeviceId(), "SALT_PLACEHOLDER",
                    new byte[]{});
            encryptedToken = encryptedToken.substring(9, encryptedToken.length());
            try {
                return cipher.decrypt(encryptedToken);
            } catch (Exception ex) {
                PreferencesManager tmpPrefs = new PreferencesManager();
                Long contactId = tmpPrefs.getContactId();
                FirebaseCrashlytics.getInstance().setCustomKey("contactId", contactId);
                FirebaseCrashlytics.getInstance().recordException(ex);
                return null;
            }
        } else {
            // A token with neither prefix is read as Base64 of a password-based ciphertext whose
            // salt is the device identifier bytes and whose iteration count is 20.
            try {
                byte[] decodedBytes = Base64.decode(encryptedToken.getBytes("UTF-8"), Base64.DEFAULT);
                SecretKeyFactory kf = SecretKeyFactory.getInstance("");
                SecretKey key = kf.generateSecret(new PBEKeySpec(passwordChars));
                Cipher c = Cipher.getInstance("");
                PBEParameterSpec ps = new PBEParameterSpec(getDeviceIdBytes(), 20);
                c.init(Cipher.DECRYPT_MODE, key, ps);
                return new String(c.doFinal(decodedBytes), "UTF-8");
            } catch (Exception ex) {
                PreferencesManager tmpPrefs = new PreferencesManager();
                Long contactId = tmpPrefs.getContactId();
                FirebaseCrashlytics.getInstance().setCustomKey("contactId", contactId);
                FirebaseCrashlytics.getInstance().recordException(ex);
                return null;
            }
        }
    }

    /**
     * Each call generates a new key pair and overwrites both alias entries in the store file. Only
     * the ciphertext from the latest call stays decryptable under "fallback2_", which matches the
     * single api_token this class keeps.
     */
    private static String encryptToken(String value){
        try {
            TokenCipher.TokenKeys keys = TokenCipher.generateKeys();
            KeyStore.PasswordProtection keyStorePP = new KeyStore.PasswordProtection("fallback2_".toCharArray());
            KeyStore dcKeyStore = getKeyStore();

            FileInputStream fis = null;
            try {
                fis = DCApplication.getInstance2().openFileInput("my_contacts");
                dcKeyStore.load(fis, "fallback_".toCharArray());
            } catch (FileNotFoundException _e) {
                dcKeyStore.load(null);
            } catch (IOException _e) {
                // unreadable key store file: start over with an empty one
                DCApplication.getInstance2().deleteFile("my_contacts");
                dcKeyStore.load(null);
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
            KeyStore.SecretKeyEntry secretKeyEntry1 = new KeyStore.SecretKeyEntry(keys.getFirstKey());
            KeyStore.SecretKeyEntry secretKeyEntry2 = new KeyStore.SecretKeyEntry(keys.getSecondKey());
            dcKeyStore.setEntry(TOKEN_KEY_ALIAS_1, secretKeyEntry1, keyStorePP);
            dcKeyStore.setEntry(TOKEN_KEY_ALIAS_2, secretKeyEntry2, keyStorePP);

            FileOutputStream fos = null;

            try {
                // The whole store, including the new entries, is written back over the file in
                // private mode before the ciphertext is returned.
                fos = DCApplication.getInstance2().openFileOutput("my_contacts",
                        Context.MODE_PRIVATE);
                dcKeyStore.store(fos, "fallback_".toCharArray());
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }

            // The prefix records the scheme so that decryptToken can choose the matching path.
            return "fallback2_" + TokenCipher.encrypt(value, keys).toString();
        } catch (Exception ex){
            // If any step of the key store scheme fails, the failure is logged and the
            // device-derived cipher is used instead. If that also fails, a RuntimeException goes
            // to the caller, so saveEncryptedApiToken never commits its editor.
            PreferencesManager tmpPrefs = new PreferencesManager();
            Long contactId = tmpPrefs.getContactId();
            FirebaseCrashlytics.getInstance().setCustomKey("contactId", contactId);
            FirebaseCrashlytics.getInstance().recordException(ex);
            try {
                value = SaltedCipher.create(getDeviceId(), "SALT_PLACEHOLDER",
                        new byte[]{}).encrypt(value);
                return "fallback_" + value;
            } catch (Exception e){
                throw new RuntimeException();
            }
        }
    }

    private static final char [] passwordChars = "PBE_PASSWORD_PLACEHOLDER".toCharArray();

    /** Key store aliases of the two token keys (each key needs its own entry). */
    private static final String TOKEN_KEY_ALIAS_1 = "token_key_1";
    private static final String TOKEN_KEY_ALIAS_2 = "token_key_2";

    /** Password of the fallback cipher: this device's identifier. */
    private static String getDeviceId() {
        try {
            return new String(getDeviceIdBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A missing key reads as false.
     */
    private boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    private void clearTmpHideFlags() {
        // Removes all seven TMP_ hide keys in one commit; these are the keys that the setTmpHide*
        // methods write.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove("TMP_hide_calendar");
        editor.remove("TMP_hide_all");
        editor.remove("TMP_hide_address");
        editor.remove("TMP_hide_email");
        editor.remove("TMP_hide_cell_phone");
        editor.remove("TMP_hide_home_phone");
        editor.remove("TMP_hide_work_phone");
        editor.commit();
    }

    /**
     * Static synchronized, so the checks and the re-encryption share one monitor with
     * saveEncryptedApiToken and getApiToken and cannot interleave. Example: a plaintext token with
     * "encryption" false is encrypted and saved, which sets new_encryption2, then decrypted, and
     * the second save is skipped.
     */
    public static synchronized String getDecryptedApiToken() {
        String apiToken = prefs.getString("api_token", null);
        if (apiToken == null) {
            // Without a token the activation is unusable, so it is cleared along with returning
            // null.
            FirebaseCrashlytics.getInstance().log("getDecryptedAPIToken apiToken is null clearing Activation");
            clearActivation();
            return null;
        }
        boolean isEncrypted = prefs.getBoolean("encryption", false);
        String apiTokenDecrypted;
        if(!isEncrypted) {
            apiToken = saveEncryptedApiToken(apiToken);
        }
        apiTokenDecrypted = decryptToken(apiToken);
        boolean isEncryptionNew = prefs.getBoolean("new_encryption2", false);
        // A token stored under an older scheme, with "encryption" true but new_encryption2 unset,
        // is decrypted and then encrypted again under the current scheme; the next call skips this
        // step.
        if(!isEncryptionNew) {
            saveEncryptedApiToken(apiTokenDecrypted);
        }
        return apiTokenDecrypted;
    }

    public static synchronized String getApiToken() {
        return prefs.getString("api_token", null);
    }

    public static synchronized String saveEncryptedApiToken(String apiToken) {
        // The flags and the encrypted token go into one editor and one commit, so they change
        // together. If encryptToken throws, none of them is written.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("encryption", true);
        editor.putBoolean("new_encryption", true);
        editor.putBoolean("new_encryption2", true);
        apiToken = encryptToken(apiToken);
        editor.putString("api_token", apiToken);
        editor.commit();
        // Returns the stored ciphertext with its prefix, not the plaintext.
        return apiToken;
    }

    private static KeyStore getKeyStore() throws KeyStoreException{
        KeyStore dcKeyStore;
        // Tries the type configured by the application; if the platform rejects it, the default
        // type is used and recorded in Crashlytics. Loading the store is left to the caller.
        String keyStoreType = DCApplication.getInstance2().getKeyStoreType();
        try {
            dcKeyStore = KeyStore.getInstance(keyStoreType);
        } catch (KeyStoreException _e) {
            keyStoreType = KeyStore.getDefaultType();
            dcKeyStore = KeyStore.getInstance(keyStoreType);
            FirebaseCrashlytics.getInstance().setCustomKey("KeyStore Type", keyStoreType);
        }
        return dcKeyStore;
    }

    /**
     * Returns -1 when no id is stored. If the value was stored as a string, getLong throws and the
     * catch parses it, so "42" gives 42; a string that is not a number throws
     * NumberFormatException.
     */
    @Nullable
    public Long getContactId() {
        try {
            return prefs.getLong("contact_id", -1);
        } catch (Exception e) {
            return Long.parseLong(prefs.getString("contact_id", "-1"));
        }
    }

    /**
     * Guards the read-modify-write of the user-data upload keys across instances and threads.
     */
    private final static Object userDataLock = new Object();

    public void saveFailedUserData(FailedUploadData failedData) {
        synchronized (userDataLock) {
            // Replaces the whole failed-uploads entry; earlier failed data is not merged.
            String dataString = new Gson().toJson(failedData);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("user_data_failed_uploads", dataString);
            editor.commit();
        }
    }

    /**
     * Consumes on read: after a successful parse the key is removed, so a second call returns
     * null. Malformed JSON returns null and leaves the key in place.
     */
    public FailedUploadData getFailedUserData() {
        String dataString = prefs.getString("user_data_failed_uploads", null);
        if (dataString == null) {
            return null;
        }
        FailedUploadData data;
        try {
            data = new Gson().fromJson(dataString, FailedUploadData.class);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove("user_data_failed_uploads");
            editor.commit();

            return data;
        } catch (JsonSyntaxException _e) {
            return null;
        }
    }


    public void markMigration21To22Done(boolean migrate) {
        final SharedPreferences.Editor editor = prefs.edit();
        // Only a true argument writes the flag; false leaves any stored value, unlike
        // setMigration21To22Flag, which writes false.
        if (migrate) {
            editor.putBoolean("migration_21_22_done", true);
        }
        editor.apply();
    }

    public int getPermissionResult(final String permission) {
        // A counter that defaults to 0 when absent or when prefs is null. resetPermissionResult
        // sets it to 1 and each decrement subtracts 1, so reset followed by two decrements gives
        // -1; there is no lower bound.
        return (prefs != null) ? prefs.getInt("permission_result_" + permission, 0) : 0;
    }

    public void setIncSyncTime(Date date) {
        // A null date removes the key, after which getIncSyncTime returns null and isIncSyncDue
        // returns true.
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (date != null) {
                editor.putString("inc_sync_time", dateFormat.format(date));
            } else {
                editor.remove("inc_sync_time");
            }
            editor.commit();
        }
    }

    public String getHideAddress() {
        return _get("hide_address", "TMP_hide_address");
    }

    public void setGroupsLimitedSyncCompleted(Long groupId, boolean completed) {
        final SharedPreferences.Editor editor = prefs.edit();
        // The group id is concatenated straight onto the prefix, so group 42 uses
        // "groups_limited_sync_completed42".
        editor.putBoolean("groups_limited_sync_completed" + groupId, completed);
        editor.commit();
    }

    public String getHideAll() {
        return _get("hide_all", "TMP_hide_all");
    }

    public void setContactFlag(Long contact_id, boolean value) {
        final SharedPreferences.Editor editor = prefs.edit();
        // The key is the bare decimal id, so contact 17 uses key "17" in the same file namespace
        // as every other key.
        editor.putBoolean(contact_id + "", value);
        editor.commit();
    }

    public String getHideCellPhone() {
        return _get("hide_cell_phone", "TMP_hide_cell_phone");
    }

    public void setLastDatabaseVersion(int version) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_database_version", version);
        editor.apply();
    }

    public String getHideEmail() {
        return _get("hide_email", "TMP_hide_email");
    }

    public void setLastDeepLinkData(String data) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_deep_link_data", data);
        editor.apply();
    }

    public String getHideHomePhone() {
        return _get("hide_home_phone", "TMP_hide_home_phone");
    }

    public void setFullSyncCompleted(boolean completed) {
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            // False removes the key instead of storing false; readers then fall back to their
            // default of false.
            if (completed) {
                editor.putBoolean("full_sync_completed", true);
            } else {
                editor.remove("full_sync_completed");
            }
            editor.commit();
        }
    }

    public String getHideWorkPhone() {
        return _get("hide_work_phone", "TMP_hide_work_phone");
    }

    public void setLastJsonsDownload(Date lastJsonsDownload) {
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            // Stored as epoch milliseconds; getLastJsonsDownload returns -1 while nothing is
            // stored.
            editor.putLong("last_jsons_download", lastJsonsDownload.getTime());
            editor.commit();
        }
    }

    /**
     * prefLock serialises saveString and _getChangedValue; profileLock serialises the profile JSON
     * read and write.
     */
    private final static Object prefLock = new Object();
    private final static Object profileLock = new Object();

    /**
     * Returns null when no profile is stored or when its JSON cannot be parsed; a parse failure is
     * logged together with the raw JSON, and the key is kept.
     */
    @Nullable
    public ContactAndProps getProfile() {
        synchronized (profileLock) {
            String jsonString = prefs.getString("profile_json", null);
            if (jsonString == null) {
                return null;
            }

            Gson g = new Gson();
            try {
                ContactAndProps profile = g.fromJson(jsonString, ContactAndProps.class);
                return profile;
            } catch (Exception e) {
                ErrorLogger.logError(e, "json: " + jsonString);
            }

            return null;
        }
    }

    public void incrementUserDataUpload() {
        synchronized (userDataLock) {
            final SharedPreferences.Editor editor = prefs.edit();
            // getUserDataToUpload parses the stored entry and removes it, and the putString below
            // writes it back. No entry gives count 1, and a stored count of 3 becomes 4; malformed
            // JSON also reads as none, so the count starts again at 1.
            UploadUserData dataToUpload = getUserDataToUpload();
            if (dataToUpload == null) {
                dataToUpload = new UploadUserData();
                dataToUpload.count = 1;
            } else {
                dataToUpload.count += 1;
            }
            dataToUpload.timestamp = DateFormatter.format(new Date());
            editor.putString("user_data_to_upload", new Gson().toJson(dataToUpload));
            // The millisecond timestamp written here is what isUserDataStale and isLoginDataStale
            // measure against.
            editor.putLong("user_data_last_login_save", System.currentTimeMillis());
            editor.commit();
        }
    }

    public boolean getBlankFlag() {
        return getFlag("");
    }

    public String getLastDeepLinkData() {
        return prefs.getString("last_deep_link_data", null);
    }

    public void setLastNotificationData(String data) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_notification_data", data);
        editor.apply();
    }

    public void setLastPeriodicFinishTime(Date time) {
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (time != null) {
                // Uses the same text format that getLastPeriodicFinishTime parses back.
                editor.putString("last_periodic_finish_time", dateFormat.format(time));
            } else {
                editor.remove("last_periodic_finish_time");
            }
            editor.commit();
        }
    }

    public boolean shouldShowTermsAndConditions() {
        return prefs.getBoolean("show_terms_and_conditions", false);
    }

    public void setLoginType(LoginType loginType) {
        final SharedPreferences.Editor editor = prefs.edit();
        // Stores the enum's string value, for example "anonymous", not the constant name.
        editor.putString("login_type", loginType.getValue());
        editor.commit();
    }

    public String getChangedHideCalendar() {
        return _getChangedValue("TMP_hide_calendar", "hide_calendar");
    }

    public void setMaintenanceMessage(String message) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("maintenance_msg", message);
        editor.commit();
    }

    public void setMigration21To22Flag(boolean value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("migration_21_22_done", value);
        editor.apply();
    }

    public String getChangedHideAddress() {
        return _getChangedValue("TMP_hide_address", "hide_address");
    }

    public String getChangedHideAll() {
        return _getChangedValue("TMP_hide_all", "hide_all");
    }

    public void setPermissionGranted(final String permission) {
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("permission__" + permission, true);
            editor.commit();
        }
    }

    /**
     * Reads and writes in two steps without a lock, so two concurrent decrements can both read the
     * same value.
     */
    public void decrementPermissionResult(final String permission) {
        if (prefs != null) {
            int countResult = getPermissionResult(permission);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("permission_result_" + permission, countResult - 1);
            editor.commit();
        }
    }

    public String getChangedHideCellPhone() {
        return _getChangedValue("TMP_hide_cell_phone", "hide_cell_phone");
    }

    public void resetPermissionResult(final String permission) {
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("permission_result_" + permission, 1);
            editor.commit();
        }
    }

    public String getChangedHideEmail() {
        return _getChangedValue("TMP_hide_email", "hide_email");
    }

    public String getChangedHideHomePhone() {
        return _getChangedValue("TMP_hide_home_phone", "hide_home_phone");
    }

    public String getChangedHideWorkPhone() {
        return _getChangedValue("TMP_hide_work_phone", "hide_work_phone");
    }

    public void setHideAddress(String value) {
        saveString("hide_address", value);
    }

    public boolean isUserDataStale() {
        // -1 means no save time has ever been recorded, which counts as stale.
        long last_save = getLastLoginSaveTime();
        if (last_save == -1)
            return true;
        // 1000*60*60*48 = 172,800,000 ms, 48 hours, which fits in an int. A save made 49 hours ago
        // is stale; one made 47 hours ago is not.
        return (System.currentTimeMillis() - (1000 * 60 * 60 * 48)) > last_save;
    }

    public void setHideAll(String value) {
        saveString("hide_all", value);
    }

    public boolean getContactFlag(Long contact_id) {
        return prefs.getBoolean(contact_id + "", false);
    }

    public void setHideCellPhone(String value) {
        saveString("hide_cell_phone", value);
    }

    /**
     * Reads the same key as isFullSyncDone, so the two methods always agree.
     */
    public boolean isFullSyncCompleted() {
        return (prefs != null) ? prefs.getBoolean("full_sync_completed", false) : false;
    }

    public void setHideEmail(String value) {
        saveString("hide_email", value);
    }

    public boolean isFullSyncDone() {
        return (prefs != null) ? prefs.getBoolean("full_sync_completed", false) : false;
    }

    public void setHideHomePhone(String value) {
        saveString("hide_home_phone", value);
    }

    public void checkVersionChanged() {
        // If the package lookup throws, both values stay 0 and nothing is written.
        long currentVersion = 0;
        long lastVersion = 0;
        try {
            Context app = DCApplication.getInstance2();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            currentVersion = PackageInfoCompat.getLongVersionCode(info);
            lastVersion = prefs.getLong("last_version", 0);
        } catch (Exception exc) {
            Log.d("initDialog", exc + "");
        }

        // Example: no stored last_version reads as 0, and a current version code of 57 stores 57
        // and sets the dialog flag to true; later launches with 57 change nothing.
        if (lastVersion != currentVersion) {
            // App version differs from the last recorded one
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("show_initial_dialog", true);
            editor.putLong("last_version", currentVersion);
            editor.apply();
        }
    }

    public void setHideWorkPhone(String value) {
        saveString("hide_work_phone", value);
    }

    private String activationMethod;
    private String activationCode;

    public boolean isDcStateEnabled() {
        // The dc and stg state flags live in the Tray store, not in prefs, so clearAllPreferences
        // and logout leave them in place.
        return getAppPreferences().getBoolean("dc_state", false);
    }

    /**
     * The value string is what saveActivation stores under "activation_method".
     */
    public static enum ActivationMethod {
        EMAIL("email"),
        PHONE("phone");

        private String value;

        ActivationMethod(String v) {
            value = v;
        }

        public String getValue() {
            return value;
        }
    }

    public void saveProfile(ContactAndProps profile) {
        // Shares profileLock with getProfile, so a reader never sees a half-written profile;
        // commit writes it synchronously.
        synchronized (profileLock) {
            String jsonString = new Gson().toJson(profile);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("profile_json", jsonString);
            editor.commit();
        }

    }

    public void clearAllPreferences() {
        // Empties the whole SharedPreferences file only; the Tray store, the key store file and
        // any loaded snapshot are not touched.
        prefs.edit().clear().commit();
    }

    public boolean isMigration21To22Done() {
        return prefs.getBoolean("migration_21_22_done", false);
    }

    public void setBlankFlag(boolean value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("", value);
        editor.commit();
    }

    public boolean isStgStateEnabled() {
        return getAppPreferences().getBoolean("stg_state", false);
    }

    public void setSavedTopGroupId(long id) {
        final SharedPreferences.Editor editor = prefs.edit();
        // Removed again by logout.
        editor.putLong("saved_top_group_id", id);
        editor.commit();
    }

    /** Activation done: the pending activation method is dropped (the code stays until logout). */
    public void markActivated() {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove("activation_method");
        editor.commit();
    }

    public boolean isTmpDcStateEnabled() {
        return getAppPreferences().getBoolean("tmp_dc_state", false);
    }

    public void setShowInitialDialog(boolean value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_initial_dialog", value);
        editor.apply();
    }

    public void clearUserDataCache() {
        synchronized (userDataLock) {
            // Clears the upload queue along with the sync markers, so afterwards isIncSyncDue
            // returns true and isFullSyncCompleted returns false.
            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove("user_data_failed_uploads");
            editor.remove("user_data_to_upload");
            editor.remove("inc_sync_time");
            editor.remove("last_periodic_finish_time");
            editor.remove("full_sync_completed");
            editor.commit();
        }
    }

    public boolean isTmpStgStateEnabled() {
        return getAppPreferences().getBoolean("tmp_stg_state", false);
    }

    public void setShowTermsAndConditions(boolean value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_terms_and_conditions", value);
        editor.commit();
    }

    public void clearLoginType() {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove("login_type");
        editor.commit();
    }

    public boolean hasApiToken() {
        return prefs.contains("api_token");
    }

    public void setStgState(final boolean value) {
        getAppPreferences().put("stg_state", value);
    }

    /**
     * @return true when there is no admin check-in sync time yet or it is more than five minutes old.
     */
    public boolean isAdminCheckinDue() {
        final Date now = new Date();
        final Date last_sync = getAdminCheckinSyncTime();
        // Never recorded, or not parseable, counts as due.
        if (last_sync == null) {
            return true;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(last_sync);
        calendar.add(Calendar.MINUTE, 5);
        // The comparison is strictly after: with the last check-in at 10:00:00, a call at 10:05:00
        // is not due and a call at 10:05:01 is.
        if (now.after(calendar.getTime())) {
            return true;
        }
        return false;
    }

    public void setTmpDcState(final boolean value) {
        getAppPreferences().put("tmp_dc_state", value);
    }

    public boolean isIncSyncDue() {
        final Date now = new Date();
        // A missing or unparseable time counts as due at once.
        final Date last_sync = getIncSyncTime();
        if (last_sync == null) {
            return true;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(last_sync);
        // Two hours after the last sync, strictly after: a sync at 08:00:00 becomes due after
        // 10:00:00.
        calendar.add(Calendar.HOUR, 2);
        if (now.after(calendar.getTime())) {
            return true;
        }
        return false;
    }

    public void setTmpStgState(final boolean value) {
        getAppPreferences().put("tmp_stg_state", value);
    }

    public boolean isLoginDataStale() {
        long last_save = getLastLoginSaveTime();
        if (last_save == -1)
            return true;
        // 1000*60*5 = 300,000 ms, five minutes, measured from the same save time as
        // isUserDataStale.
        return (System.currentTimeMillis() - (1000 * 60 * 5)) > last_save;
    }

    public void setTmpHideCalendar(String value) {
        // Writes the pending value; getHideCalendar returns it ahead of the committed one until
        // syncHideSettings or saveHideSettings clears it.
        saveString("TMP_hide_calendar", value);
    }

    public String getActivationMethod() {
        return prefs.getString("activation_method", null);
    }

    public Pair<UploadUserData, FailedUploadData> getPendingUserData() {
        synchronized (userDataLock) {
            // Both reads remove their keys, so after this call nothing is stored until the data is
            // saved again. The upload part may be null, and a missing failed part becomes an empty
            // FailedUploadData.
            UploadUserData toUpload = getUserDataToUpload();
            FailedUploadData failed = getFailedUserData();
            return Pair.create(toUpload, failed == null ? new FailedUploadData() : failed);
        }
    }

    public void setTmpHideAddress(String value) {
        saveString("TMP_hide_address", value);
    }

    public String getActivationCode() {
        return prefs.getString("activation_code", null);
    }

    public void setTmpHideAll(String value) {
        saveString("TMP_hide_all", value);
    }

    public Date getAdminCheckinSyncTime() {
        if (prefs != null) {
            final String date_str = prefs.getString("admin_checkin_sync_time", null);
            if (date_str != null) {
                try {
                    // A parse failure is logged and ends in null, which isAdminCheckinDue treats
                    // as due.
                    Date date = dateFormat.parse(date_str);
                    if (date != null) {
                        return date;
                    }
                } catch (ParseException e) {
                    Log.w("PreferencesManager", "Cannot parse inc sync date [" + date_str + "]");
                }
            }
        }
        return null;
    }

    /**
     * Consumes on read like getFailedUserData: a successful parse removes the key, and malformed
     * JSON returns null and leaves it in place.
     */
    public UploadUserData getUserDataToUpload() {
        final String dataString = prefs.getString("user_data_to_upload", null);
        if (dataString == null) {
            return null;
        }
        UploadUserData data;
        try {
            data = new Gson().fromJson(dataString, UploadUserData.class);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove("user_data_to_upload");
            editor.commit();

            return data;
        } catch (JsonSyntaxException _e) {
            return null;
        }
    }

    public void setTmpHideCellPhone(String value) {
        saveString("TMP_hide_cell_phone", value);
    }

    public long getApplicationVersion() {
        try {
            // If the key holds another type, getLong throws; the catch then overwrites it with the
            // current version code as a long and returns -1 for this call.
            return prefs.getLong("application_version", -1);
        } catch (Exception exc) {
            setApplicationVersion(AppUtils.getVersionCode());
            return -1;
        }
    }

    public void loadPrefsSnapshot() {
        // The snapshot is a copy, so later writes to prefs do not appear in it; it stays until
        // saveString sets it back to null.
        Map<String, ?> allSharedPrefMap = prefs.getAll();
        if (allSharedPrefMap == null) {
            prefsSnapshot = null;
        } else {
            prefsSnapshot = new HashMap(allSharedPrefMap); // keep the snapshot structure also allowing null values
        }
    }

    public void setTmpHideEmail(String value) {
        saveString("TMP_hide_email", value);
    }

    public void setTmpHideHomePhone(String value) {
        saveString("TMP_hide_home_phone", value);
    }

    public String getHideCalendar() {
        return _get("hide_calendar", "TMP_hide_calendar");
    }

    public void clearSession() {
        // Removes only the contact id and the token; the activation, email and phone keys stay,
        // unlike logout.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove("contact_id");
        editor.remove("api_token");
        editor.commit();
    }

    public void setTmpHideWorkPhone(String value) {
        saveString("TMP_hide_work_phone", value);
    }

    public String saveTokenAndUpdateAccount(Long userId, String token, Long accountId) {
        // Order matters: the contact id is stored, then the token is encrypted and stored, and the
        // encrypted string, not the plaintext, is passed to the account data and returned.
        saveContactId(userId);
        token = saveEncryptedApiToken(token);
        UserAccountData.updateUserData(userId, token, accountId);
        return token;
    }

    public void setUserDataToUpload(UploadUserData data) {
        synchronized (userDataLock) {
            final SharedPreferences.Editor editor = prefs.edit();
            // A null argument removes the queued entry instead of storing "null".
            if (data != null) {
                editor.putString("user_data_to_upload", new Gson().toJson(data));
            } else {
                editor.remove("user_data_to_upload");
            }
            editor.commit();
        }
    }

    public void saveHideSettings(String hide_email, String hide_cell, String hide_home_phone, String hide_work_phone,
                                 String hide_calendar, String hide_address, String hide_all) {
        // The TMP_ keys are cleared first, so the values passed in become the committed ones and
        // pending local changes are dropped. A null argument leaves that committed value as it
        // was.
        clearTmpHideFlags();
        if (hide_email != null) {
            setHideEmail(hide_email);
        }
        if (hide_cell != null) {
            setHideCellPhone(hide_cell);
        }
        if (hide_home_phone != null) {
            setHideHomePhone(hide_home_phone);
        }
        if (hide_work_phone != null) {
            setHideWorkPhone(hide_work_phone);
        }
        if (hide_calendar != null) {
            setHideCalendar(hide_calendar);
        }
        if (hide_address != null) {
            setHideAddress(hide_address);
        }
        if (hide_all != null) {
            setHideAll(hide_all);
        }
    }


    public void setEmail(String email) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("email", email);
        editor.commit();
        // A null email removes the key, because SharedPreferences treats putString with null as a
        // removal, and leaves the stored activation alone. Otherwise the email also becomes the
        // activation code with the EMAIL method.
        if (email != null) {
            saveActivation(ActivationMethod.EMAIL, email);
        }
    }

    public String getExtUserIdInGroup(String groupIdStr) {
        return prefs.getString("extUserId_in_group_" + groupIdStr, null);
    }

    public void syncHideSettings() {
        // Each getter reads TMP_ first and its result is written to the committed key. Example:
        // hide_email "1" with TMP_hide_email "0" ends as hide_email "0". A setting with neither
        // key stored gets NO_SELECT written. The first setter clears the snapshot, so only the
        // first read can come from it.
        setHideCalendar(getHideCalendar());
        setHideAll(getHideAll());
        setHideAddress(getHideAddress());
        setHideCellPhone(getHideCellPhone());
        setHideEmail(getHideEmail());
        setHideHomePhone(getHideHomePhone());
        setHideWorkPhone(getHideWorkPhone());

        clearTmpHideFlags();
    }

    public void setPhone(String phone) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("phone", phone);
        editor.commit();
        // As in setEmail, a null phone removes the key without changing the activation; otherwise
        // the phone becomes the code with the PHONE method.
        if (phone != null) {
            saveActivation(ActivationMethod.PHONE, phone);
        }
    }

    public Set<String> getGroupsContainingExtUserId() {
        // Returns null when no set has been stored; otherwise a copy, since the set that
        // getStringSet returns must not be modified.
        Set<String> resultSet = prefs.getStringSet("groups_set_containing_extUserId", null);
        if (resultSet == null) {
            return resultSet;
        }
        return new HashSet<>(resultSet);
    }

    public void setZeroFullSyncCompleted(boolean completed) {
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            // False removes the key, so the flag then reads as absent.
            if (completed) {
                editor.putBoolean("zero_full_sync_completed", true);
            } else {
                editor.remove("zero_full_sync_completed");
            }
            editor.commit();
        }
    }

    public Date getIncSyncTime() {
        if (prefs != null) {
            final String date_str = prefs.getString("inc_sync_time", null);
            if (date_str != null) {
                try {
                    Date date = dateFormat.parse(date_str);
                    if (date != null) {
                        return date;
                    }
                } catch (ParseException e) {
                    Log.w("PreferencesManager", "Cannot parse inc sync date [" + date_str + "]");
                }
            }
        }
        return null;
    }

    public Pair<Boolean, Pair<Long, Pair<String, String>>> handleContactLookup(ApiResponse<ActivationData> response, Long serverTime) {
        List<ContentValues> cvs = response.getContentValues();
        // Only the first row is used. The contact id comes from its "contactid" column, or else
        // from the response profile, and a result is produced only when both the id and the
        // "token" column are present.
        if (cvs != null && cvs.size() > 0) {
            ContentValues resultSet = cvs.get(0);
            Long contactId = resultSet.getAsLong("contactid");
            if (contactId == null) {
                if (response.getData().getProfile() != null) {
                    contactId = response.getData().getProfile().contact.getContactId();
                }
            }

            String encToken = resultSet.getAsString("token");
            Long contactIdT = contactId;
            if (contactIdT != null && encToken != null) {
                // serverTime goes into the account-id argument of saveTokenAndUpdateAccount. The
                // result nests as (true, (contact id, (token as received, stored encrypted
                // token))); every other case gives (false, null).
                String dbToken = saveTokenAndUpdateAccount(contactIdT, encToken, serverTime);
                return Pair.create(true, Pair.create(contactIdT, Pair.create(encToken, dbToken)));
            }
        }
        return Pair.create(false, null);
    }

    public boolean shouldShowInitialDialog() {
        // Defaults to true, so the dialog is shown until a value is stored.
        return prefs.getBoolean("show_initial_dialog", true);
    }

    public void saveActivation(PreferencesManager.ActivationMethod activationMethod_, String activationCode_) {
        final SharedPreferences.Editor editor = prefs.edit();
        // Method and code are written in one commit, so hasActivation never sees only one of the
        // two keys from this call.
        editor.putString("activation_method", activationMethod_.getValue());
        editor.putString("activation_code", activationCode_);
        editor.commit();
    }

    public void logout() {
        // Reminders and feeds are cleared before the keys are removed. contact_id and profile_json
        // are kept, while clearSession removes contact_id.
        ReminderScheduler.cancelAllReminders();
        FeedManager.clearFeeds();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove("api_token");
        editor.remove("email");
        editor.remove("phone");
        editor.remove("activation_code");
        editor.remove("activation_method");
        editor.remove("gcm_token");
        editor.remove("sent_token_to_server");
        editor.remove("saved_top_group_id");
        editor.commit();
    }

    public long getLastJsonsDownload() {
        // -1 means never stored; 0 is returned only when prefs has not been opened.
        if (prefs != null) {
            return prefs.getLong("last_jsons_download", -1);
        }
        return 0;
    }

    public void setAdminCheckinSyncTime(Date date) {
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            // A null date removes the key, making isAdminCheckinDue return true.
            if (date != null) {
                editor.putString("admin_checkin_sync_time", dateFormat.format(date));
            } else {
                editor.remove("admin_checkin_sync_time");
            }
            editor.commit();
        }
    }

    public long getLastLoginSaveTime() {
        if (prefs != null) {
            // -1 is the marker that both staleness checks treat as never saved.
            return prefs.getLong("user_data_last_login_save", -1);
        }
        return -1;
    }

    public void setApplicationVersion(long version) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("application_version", version);
        editor.commit();
    }

    public Date getLastPeriodicFinishTime() {
        if (prefs != null) {
            // Same parsing as the other time getters: a missing or unparseable value gives null.
            final String date_str = prefs.getString("last_periodic_finish_time", null);
            if (date_str != null) {
                try {
                    Date date = dateFormat.parse(date_str);
                    if (date != null) {
                        return date;
                    }
                } catch (ParseException e) {
                    Log.w("PreferencesManager", "Cannot parse inc sync date [" + date_str + "]");
                }
            }
        }
        return null;
    }

    public void setHideCalendar(String value) {
        saveString("hide_calendar", value);
    }

    public AppPreferences getAppPreferences() {
        return appPreferences;
    }

    public void setDcState(final boolean value) {
        getAppPreferences().put("dc_state", value);
    }

    public boolean hasMaintenanceMessage() {
        return prefs.contains("maintenance_msg");
    }

    public String getMaintenanceMessage() {
        // Falls back to the string resource when nothing is stored; hasMaintenanceMessage reports
        // whether a stored message exists.
        return prefs.getString("maintenance_msg", DCApplication.getInstance2().getString(R.string.maintenance_msg));
    }

    /**
     * The value string is what setLoginType stores under "login_type".
     */
    public static enum LoginType {
        FACEBOOK("facebook"),
        ANONYMOUS("anonymous");

        private String value;

        LoginType(String v) {
            value = v;
        }

        public String getValue() {
            return value;
        }
    }

    public void addGroupContainingExtUserId(Long groupId, String extUserId) {
        // The stored set is copied before the add, because the instance that getStringSet returns
        // must not be changed. Adding a group id that is already present leaves the set the same,
        // but its ext user id is still overwritten.
        Set<String> resultSet = prefs.getStringSet("groups_set_containing_extUserId", null);
        Set<String> newSet;
        if (resultSet == null) {
            newSet = new HashSet<>();
        } else {
            newSet = new HashSet<>(resultSet);
        }
        newSet.add(groupId + "");
        final SharedPreferences.Editor editor = prefs.edit();
        // The per-group ext id and the group set are written in one commit, so getExtUserIdInGroup
        // and getGroupsContainingExtUserId stay consistent.
        editor.putString("extUserId_in_group_" + groupId, extUserId);
        editor.putStringSet("groups_set_containing_extUserId", newSet);
        editor.commit();
    }
}
