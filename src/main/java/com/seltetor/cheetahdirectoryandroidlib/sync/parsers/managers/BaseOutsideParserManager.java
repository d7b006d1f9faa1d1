/*
 * Subclasses call request() with a URL and an HTTP method. It checks connectivity, takes the
 * contact id and token from params.config or else from the stored session, and obtains a hash pair
 * from HashRequest. It then opens the stream through the fetcher and parses the body with Gson. No
 * network gives OutsideConnectionException before any hashing, and HashRequestException passes
 * through from the hash step. Other failures while fetching or parsing come out as
 * OutsideParsingException, unless the fetcher already threw one of the two outside exceptions.
 */
package com.seltetor.cheetahdirectoryandroidlib.sync.parsers.managers;

import androidx.core.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.feed.HashRequestException;
import com.seltetor.cheetahdirectoryandroidlib.sync.HttpDataFetcher;
import com.seltetor.cheetahdirectoryandroidlib.sync.RemoteFetcher;
import com.seltetor.cheetahdirectoryandroidlib.utils.HttpMethod;

import app.launcher.AppUtils;
import hashrequest.HashRequest;
import preferences.PreferencesManager;
import request.RequestParams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Talks to an application's own server ("outside" the directory): every request is signed with
 * the hash and timestamp of a HashRequest and answered with JSON (uwectype=json).
 */
public abstract class BaseOutsideParserManager {

    /**
     * The application server could not be reached.
     */
    public static class OutsideConnectionException extends Exception {
        public OutsideConnectionException(String message) {
            super(message);
        }
    }

    /**
     * The request failed on the way or its reply could not be read.
     */
    public static class OutsideParsingException extends Exception {
        public OutsideParsingException(Throwable cause) {
            super(cause);
        }
    }

    protected final RequestParams params;
    protected final RApplication application;
    private final RemoteFetcher fetcher = new HttpDataFetcher();

    protected BaseOutsideParserManager(RequestParams params, RApplication application) {
        this.params = params;
        this.application = application;
    }

    /**
     * Sends the signed request and reads the JSON reply.
     */
    protected JsonElement request(String url, HttpMethod method)
            throws OutsideConnectionException, OutsideParsingException, HashRequestException {
        if (!AppUtils.isNetworkAvailable()) {
            throw new OutsideConnectionException("No network connection");
        }
        Long contactId;
        String token;
        // When params.config is set it supplies both values; the stored contact id and decrypted
        // token are used only without it.
        if (params.config != null) {
            contactId = params.config.contactId;
            token = params.config.token;
        } else {
            contactId = new PreferencesManager().getContactId();
            token = PreferencesManager.getDecryptedApiToken();
        }
        Pair<String, String> hash = new HashRequest(application, params.userId, params.groupId, contactId, token).execute();
        // The format flag is joined with & when the URL already has a "?": "/items?id=3" becomes
        // "/items?id=3&uwectype=json", and "/items" becomes "/items?uwectype=json".
        String endpoint = url + (url.contains("?") ? "&" : "?") + "uwectype=json";
        // try-with-resources closes the stream after parsing, also when parsing throws.
        try (InputStream in = fetcher.openStream(endpoint, params, hash.first, hash.second, method)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (OutsideConnectionException | OutsideParsingException e) {
            throw e;
        } catch (Exception e) {
            throw new OutsideParsingException(e);
        }
    }
}
