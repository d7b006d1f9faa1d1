/*
 * Static helpers with no state of their own; they read the shared application instance,
 * PreferencesManager and the Room database on each call. Server text goes through an entity
 * decoder that rewrites each entity ENTITY recognises and then trims the result. Signed URLs are
 * built by chaining appendParam, so uid, gid, timestamp and hash are added in that order, always
 * ahead of any "#fragment". Many public methods are aliases that forward to one implementation, so
 * changing the target changes every alias. getPendingApp clears the stored deep-link data as it
 * reads it.
 */
package app.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.text.HtmlCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.util.Pair;

import com.filestack.Client;
import com.filestack.Config;
import com.filestack.FileLink;
import com.filestack.android.Selection;
import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Recruit;
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi;
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper;
import com.seltetor.cheetahdirectoryandroidlib.utils.MaintenanceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.ScreenView;
import preferences.PreferencesManager;

/**
 * App-wide static helpers: connectivity, server text clean-up, signed application URLs, contact
 * attribute labels and a few UI conveniences.
 */
public final class AppUtils {

    /**
     * Built by AppLog.tagFor: the class name with its prefix, cut to the log tag length limit.
     */
    private static final String TAG = AppLog.tagFor(AppUtils.class);
    /**
     * Decimal (&#33;), hex (&#x21;) and six named entities; group 1 is the text between & and ;,
     * so any other named entity is left as it is.
     */
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");
    /**
     * getFileUrl puts this base in front of a Filestack handle.
     */
    private static final String FILE_CDN = "https://cdn.filestackcontent.com/";

    private AppUtils() {
    }

    // ---- connectivity / server state -------------------------------------------------------

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) DCApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; no connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        // Only the active network is checked, and it must be connected, not merely connecting.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    /** A signed-in session (a stored API token) and a network to reach the server. */
    public static boolean isReady(Context context) {
        // The token check runs first, so without a stored token the network is never queried.
        return new PreferencesManager().hasApiToken() && isNetworkAvailable();
    }

    /**
     * The server's maintenance state as last stored with
     * {@link PreferencesManager#setMaintenanceMessage(String)} (null clears it).
     */
    public static MaintenanceInfo getMaintenanceInfo() {
        PreferencesManager prefs = new PreferencesManager();
        // Without a stored message the state is "not in maintenance"; with one, it is on and
        // carries that message.
        if (!prefs.hasMaintenanceMessage()) {
            return new MaintenanceInfo(false, null);
        }
        return new MaintenanceInfo(true, prefs.getMaintenanceMessage());
    }

    public static MaintenanceInfo getServerInfo() {
        return getMaintenanceInfo();
    }

    public static MaintenanceInfo getServerStatus() {
        return getMaintenanceInfo();
    }

    // ---- text ---------------------------------------------------------------------------------

    /** Decodes HTML character entities left in server text and trims it. */
    public static String decodeText(String text) {
        if (text == null) {
            return null;
        }
        // appendReplacement copies the text before each match and then the decoded entity;
        // quoteReplacement stops a decoded $ or \ from being read as a group reference or escape.
        Matcher m = ENTITY.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(decodeEntity(m.group(1))));
        }
        // Example: "Tom &amp; Jerry&#33; " becomes "Tom & Jerry!". The trim runs after decoding,
        // and String.trim only drops characters up to U+0020, so a decoded &nbsp; at either edge
        // stays.
        m.appendTail(sb);
        return sb.toString().trim();
    }

    public static String cleanText(String text) {
        return decodeText(text);
    }

    public static String sanitizeText(String text) {
        return decodeText(text);
    }

    /** HTML (tags and entities) to plain styled text, without surrounding white space. */
    public static CharSequence trim(CharSequence text) {
        // In legacy mode fromHtml separates block elements with blank lines, which the two loops
        // below strip from both ends.
        CharSequence plain = HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY);
        int start = 0;
        int end = plain.length();
        // Character.isWhitespace is false for U+00A0, so a non-breaking space at either edge is
        // kept.
        while (start < end && Character.isWhitespace(plain.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(plain.charAt(end - 1))) {
            end--;
        }
        return plain.subSequence(start, end);
    }

    /** A title with its HTML markup (tags with their attributes) removed. */
    public static CharSequence removeAttrsFromTitle(String title) {
        // Goes through trim, so entities are decoded and edge white space dropped as well.
        return trim(title);
    }

    public static String resolveName(String name) {
        // A null name gives "", whereas decodeText passes null through.
        return name == null ? "" : decodeText(name);
    }

    /** A group name, told apart by its organisation when it has one: "Name (org)". */
    public static String buildGroupName(String name, String organizationId) {
        // Example: ("A &amp; B", "42") gives "A & B (42)"; a null or empty organizationId gives
        // just "A & B".
        String clean = decodeText(name);
        if (TextUtils.isEmpty(organizationId)) {
            return clean;
        }
        return clean + " (" + organizationId + ")";
    }

    public static String formatBoolean(boolean value) {
        return value ? "1" : "0";
    }

    public static String formatErrorCode(int code) {
        return DCApplication.getInstance().getString(R.string.launcher_error_code, code);
    }

    /** The code with its HTTP reason phrase where it is an HTTP status. */
    public static String getErrorDescription(int code) {
        // abs lets a negative code find the same reason: -404 gets "Not Found", while the text
        // still shows -404. Any unlisted code falls back to formatErrorCode.
        int status = Math.abs(code);
        String reason;
        switch (status) {
            case 400: reason = "Bad Request"; break;
            case 401: reason = "Unauthorized"; break;
            case 403: reason = "Forbidden"; break;
            case 404: reason = "Not Found"; break;
            case 408: reason = "Request Timeout"; break;
            case 500: reason = "Internal Server Error"; break;
            case 502: reason = "Bad Gateway"; break;
            case 503: reason = "Service Unavailable"; break;
            case 504: reason = "Gateway Timeout"; break;
            default: return formatErrorCode(code);
        }
        return DCApplication.getInstance().getString(R.string.launcher_error_description, code, reason);
    }

    /**
     * Only called with group 1 of ENTITY, so the default branch sees "#" followed by decimal
     * digits, or "#x"/"#X" followed by hex digits.
     */
    private static String decodeEntity(String entity) {
        switch (entity) {
            case "amp": return "&";
            case "lt": return "<";
            case "gt": return ">";
            case "quot": return "\"";
            case "apos": return "'";
            case "nbsp": return "\u00A0";
            default:
                // Example: "#x21" parses "21" in base 16 to 33 and gives "!"; toChars returns a
                // surrogate pair for code points above U+FFFF.
                int cp = entity.startsWith("#x") || entity.startsWith("#X")
                        ? Integer.parseInt(entity.substring(2), 16)
                        : Integer.parseInt(entity.substring(1));
                return new String(Character.toChars(cp));
        }
    }

    // ---- signed application URLs --------------------------------------------------------------

    /**
     * The viewer URL (the sub-item's own URL, else the application's viewer URL) signed with the
     * user and group ids, the server timestamp and its hash.
     */
    public static String buildUrlWithHash(AppSubItem item, RApplication app, String uid, String gid,
                                          String timestamp, String hash) {
        // A non-null item is used even when its URL is null, and a null URL then makes the whole
        // signed result null.
        String url = item != null ? item.getUrl() : app.getViewer_xml_url();
        return sign(url, uid, gid, timestamp, hash);
    }

    public static String buildAppUrl(AppSubItem item, RApplication app, String uid, String gid,
                                     String timestamp, String hash) {
        return buildUrlWithHash(item, app, uid, gid, timestamp, hash);
    }

    /** Viewer or registration URL, signed, asking for the given number of hours. */
    public static String buildUrlWithTimestamp(long hours, boolean isViewer, RApplication app, String uid,
                                               String gid, String timestamp, String hash) {
        String base = isViewer ? app.getViewer_xml_url() : app.getReg_url();
        // hours is appended after hash, so the query order is uid, gid, timestamp, hash, hours.
        return appendParam(sign(base, uid, gid, timestamp, hash), "hours", String.valueOf(hours));
    }

    /** The url with its "#fragment" part replaced by the given one (a null fragment keeps it). */
    public static String mergeUrlHash(String fragment, String url) {
        // Example: ("top", "a?x=1#old") gives "a?x=1#top", and an empty fragment leaves a trailing
        // "#".
        if (url == null || fragment == null) {
            return url;
        }
        int hashAt = url.indexOf('#');
        String base = hashAt >= 0 ? url.substring(0, hashAt) : url;
        return base + "#" + fragment;
    }

    /**
     * Each step goes through appendParam, so a null url stays null and an existing fragment stays
     * at the very end.
     */
    private static String sign(String url, String uid, String gid, String timestamp, String hash) {
        String signed = appendParam(url, "uid", uid);
        signed = appendParam(signed, "gid", gid);
        signed = appendParam(signed, "timestamp", timestamp);
        return appendParam(signed, "hash", hash);
    }

    /**
     * Example: ("v.html#p", "uid", "7") splits into "v.html" and "#p"; there is no "?", so the
     * result is "v.html?uid=7#p". A second call adds "&gid=…". A null value still adds "name="
     * with an empty value.
     */
    private static String appendParam(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        String param = name + "=" + (value == null ? "" : Uri.encode(value));
        int hashAt = url.indexOf('#');
        String base = hashAt >= 0 ? url.substring(0, hashAt) : url;
        String fragment = hashAt >= 0 ? url.substring(hashAt) : "";
        char sep = base.indexOf('?') >= 0 ? '&' : '?';
        // A base that already ends in ? or & gets no second separator: "v?" becomes "v?uid=7", not
        // "v?&uid=7".
        if (base.endsWith("?") || base.endsWith("&")) {
            return base + param + fragment;
        }
        return base + sep + param + fragment;
    }

    // ---- uploads --------------------------------------------------------------------------------

    /** Uploads the picked file to the app's Filestack storage; null when the upload fails. */
    public static FileLink uploadToFilestack(Selection selection) {
        DCApplication app = DCApplication.getInstance();
        // try-with-resources closes the stream on every path. Any exception from opening,
        // uploading or closing is logged through ErrorLogger and returns null.
        try (InputStream in = app.getContentResolver().openInputStream(selection.getUri())) {
            // A new client is built for each upload from the app's storage key.
            Client client = new Client(new Config(app.getStorageKey()));
            return client.upload(in, selection.getSize(), false, app.getStorageOptions());
        } catch (Exception e) {
            ErrorLogger.logException(e, "Filestack upload");
            return null;
        }
    }

    public static String getFileUrl(FileLink link) {
        // The link must not be null; its handle is appended to the CDN base.
        return FILE_CDN + link.getHandle();
    }

    // ---- contacts -------------------------------------------------------------------------------

    public static CharSequence[] getAttributeValues(List<ComplexAttribute> attributes) {
        // The values stay in list order, so array index i holds attribute i.
        CharSequence[] values = new CharSequence[attributes.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = attributes.get(i).getValue();
        }
        return values;
    }

    public static CharSequence[] toValueArray(List<ComplexAttribute> attributes) {
        return getAttributeValues(attributes);
    }

    /** Name of the attribute type (e.g. "Work"), else its category. */
    public static String getTypeLabel(String category, long attributeTypeId) {
        // Queries the attributetype table directly through Room's open helper with the id bound as
        // an argument. A missing row or a NULL name falls through to the category.
        try (Cursor c = AppDatabase.shared().getOpenHelper().getReadableDatabase().query(
                "SELECT name FROM attributetype WHERE attributeTypeId = ?",
                new Object[]{attributeTypeId})) {
            if (c.moveToFirst() && !c.isNull(0)) {
                return capitalize(c.getString(0));
            }
        }
        // Example: ("home", an id with no row) gives "Home", and a null category gives "".
        return category == null ? "" : capitalize(category);
    }

    private static String capitalize(String s) {
        // Only the first character is upper-cased, using the device locale; the rest is kept as
        // is, so "wORK" becomes "WORK".
        if (s.isEmpty()) {
            return s;
        }
        return s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
    }

    // ---- misc -----------------------------------------------------------------------------------

    public static long getVersionCode() {
        Context app = DCApplication.getInstance();
        try {
            // PackageInfoCompat returns the long version code on every API level; -1 is returned
            // only when the package is not found.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * The application named by the last deep-link push (group id, feature name), handed out once.
     */
    public static Pair<Long, String> getPendingApp() {
        PreferencesManager prefs = new PreferencesManager();
        String data = prefs.getLastDeepLinkData();
        if (data == null) {
            return null;
        }
        // The data is cleared before parsing, so unreadable JSON is dropped as well and each
        // stored value is returned at most once. Example: {"groupId":12,"feature":"news"} gives
        // (12, "news").
        prefs.setLastDeepLinkData(null);
        try {
            JSONObject json = new JSONObject(data);
            String feature = json.optString("feature", null);
            // Both keys must be present. A non-numeric groupId makes getLong throw a
            // JSONException, which is caught below.
            if (feature == null || !json.has("groupId")) {
                return null;
            }
            return Pair.create(json.getLong("groupId"), feature);
        } catch (JSONException e) {
            Log.w(TAG, "Unreadable deep link data", e);
            return null;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view's token is used; it belongs to the same window.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Hides the screen's progress indicator when the activity is a screen host. */
    public static void hideProgressDialog(Activity activity) {
        // Other activities are left untouched.
        if (activity instanceof ScreenView) {
            ((ScreenView) activity).hideProgress();
        }
    }

    /** Asks for a full sync with the session in args (myContactId, token) to reload the profile. */
    public static void refreshProfile(Activity activity, Context context, Bundle args) {
        // The activity is used when present; context is used only when activity is null.
        SyncHelper.requestFullSync(activity != null ? activity : context, args);
    }

    /** Sends the recruits found during an application sync to the server (contacts on demand). */
    public static void saveRecruitCache(Long contactId, String token, Map<Long, Map<String, Recruit>> cache) {
        try {
            // Any exception is logged and swallowed. cache.size() counts the outer map's entries,
            // one per application.
            boolean ok = DirectoryApi.getContactsOnDemand(contactId, token, cache).isValid();
            Log.d(TAG, "Contacts on demand for " + cache.size() + " applications, valid=" + ok);
        } catch (Exception e) {
            ErrorLogger.logException(e, "saveRecruitCache");
        }
    }

    /** Without new data, user data is still sent when the last save is older than 48 hours. */
    public static boolean shouldSendUserData(PreferencesManager prefs) {
        // Only forwards; the staleness rule lives in PreferencesManager.isUserDataStale.
        return prefs.isUserDataStale();
    }
}
