/*
 * Turns hash requests into signed URLs or parameters for applications. Each single-app method runs
 * a HashRequest for the app, user id, group id, last_updated_at and application_secret. It reads
 * the resulting pair as hash (first) and timestamp (second) and passes them to an AppUtils URL
 * builder or to HashParams; buildViewerUrl and buildApplicationUrl also store the URL on the app.
 * The list methods run one AppsHashRequest over many apps. A HashRequestException from any request
 * reaches the caller unchanged.
 */
package com.seltetor.cheetahdirectoryandroidlib.utils;

import androidx.core.util.Pair;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.feed.HashRequestException;

import app.navmenu.NavMenuItem;

import app.launcher.AppUtils;

import app.menu.ListItemType;

import hashrequest.HashRequest;

import batchhash.AppsHashRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HashUrlUtils {

    /**
     * Flat holder of a URL and its signing values; any of them may be null.
     */
    public static class HashParams {
        public String url = null;
        public String uid = null;
        public String gid = null;
        public String timestamp = null;
        public String hash = null;

        public HashParams(String url, String uid, String gid, String timestamp, String hash) {
            this.url = url;
            this.uid = uid;
            this.gid = gid;
            this.timestamp = timestamp;
            this.hash = hash;
        }

        /**
         * Each field is put under a key of the same name, nulls included, in a HashMap with no
         * fixed iteration order.
         */
        public Map<String, String> toMap() {
            Map<String, String> hashparams = new HashMap<String, String>();
            hashparams.put("url", this.url);
            hashparams.put("uid", this.uid);
            hashparams.put("gid", this.gid);
            hashparams.put("timestamp", this.timestamp);
            hashparams.put("hash", this.hash);
            return hashparams;
        }
    }

    /**
     * The URL is the sub-item's own when one is given, otherwise the app's viewer XML URL; app is
     * not read when item is present.
     */
    private static HashParams buildParams(AppSubItem item, RApplication app, String uid, String gid, String timestamp, String hash) {
        String url;
        if (item == null) {
            url = app.getViewer_xml_url();
        } else {
            url = item.getUrl();
        }

        HashParams result = new HashParams(url, uid, gid, timestamp, hash);
        return result;
    }

    public static String buildViewerUrl(AppSubItem item, RApplication app, String uid, String gid, Long last_updated_at, String application_secret) throws HashRequestException {
        // The hash is requested for the app alone; item only affects the URL built below.
        Pair<String, String> hashpair = new HashRequest(app, uid, gid, last_updated_at, application_secret).execute();
        String url = AppUtils.buildUrlWithHash(
                item,
                app,
                uid,
                gid,
                hashpair.second, // timestamp
                hashpair.first // hash
        );
        app.setUrlWithHash(url);
        return url;
    }

    /**
     * Same steps as buildViewerUrl, with no sub-item passed to the builder.
     */
    public static String buildApplicationUrl(RApplication app, String uid, String gid, Long last_updated_at, String application_secret) throws HashRequestException {
        Pair<String, String> hashpair = new HashRequest(app, uid, gid, last_updated_at, application_secret).execute();
        String url = AppUtils.buildUrlWithHash(
                null,
                app,
                uid,
                gid,
                hashpair.second, // timestamp
                hashpair.first // hash
        );
        app.setUrlWithHash(url);
        return url;
    }

    /**
     * The check-in URL of a registration (in timestamphours) of the check-in application. Unlike the
     * other two builders, the URL is only returned and is not stored on app.
     */
    public static String buildCheckInUrl(long timestamphours, boolean isViewer, RApplication app, String uid, String gid, Long last_updated_at, String application_secret) throws HashRequestException {
        Pair<String, String> hashpair = new HashRequest(app, uid, gid, last_updated_at, application_secret).execute();
        // Unlike the other builders, this one also receives timestamphours and isViewer.
        String url = AppUtils.buildUrlWithTimestamp(
                timestamphours,
                isViewer,
                app,
                uid,
                gid,
                hashpair.second, // timestamp
                hashpair.first // hash
        );
        return url;
    }

    public static HashParams createParams(AppSubItem item, RApplication app, String uid, String gid, Long last_updated_at, String application_secret) throws HashRequestException {
        Pair<String, String> hashpair = new HashRequest(app, uid, gid, last_updated_at, application_secret).execute();
        // The pair's second value is passed as timestamp and its first as hash, matching the
        // parameter order of buildParams.
        HashParams hashparams = buildParams(item, app, uid, gid, hashpair.second, hashpair.first);
        return hashparams;
    }

    public static List<RApplication> applyHashes(List<RApplication> apps, Long last_updated_at, String application_secret) throws HashRequestException {
        // The same list instance is returned once the batch request has run.
        new AppsHashRequest(apps, last_updated_at, application_secret).execute();
        return apps;
    }

    public static void applyHashesToItems(List<NavMenuItem> items, Long last_updated_at, String application_secret) throws HashRequestException {
        List<RApplication> apps = new ArrayList<>();
        // Only AppItem entries are sent, each cast to RApplication; other items are skipped. An
        // empty result still runs the request.
        for (NavMenuItem item : items) {
            if (item.getNmiType() == ListItemType.AppItem)
                apps.add((RApplication) item);
        }
        applyHashes(apps, last_updated_at, application_secret);
    }
}
