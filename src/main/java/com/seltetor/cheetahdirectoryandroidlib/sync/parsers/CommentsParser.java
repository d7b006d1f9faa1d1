package com.seltetor.cheetahdirectoryandroidlib.sync.parsers;

import androidx.core.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.feed.HashRequestException;
import com.seltetor.cheetahdirectoryandroidlib.sync.parsers.managers.BaseOutsideParserManager;
import com.seltetor.cheetahdirectoryandroidlib.utils.HttpMethod;

import request.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Posts an item, a like or an unlike to a group's upload application. The reply is
 * {"success": bool, "item_id": "...", "exists": bool}; "exists" true means the item was already
 * there.
 */
public class CommentsParser extends BaseOutsideParserManager {

    /**
     * The server already holds the item (a duplicate post or reaction).
     */
    public static class AlreadyExistsException extends Exception {
        public AlreadyExistsException(String message) {
            super(message);
        }
    }

    public CommentsParser(RequestParams params, RApplication application) {
        super(params, application);
    }

    /**
     * @return the server's success flag and the item id it returned
     */
    public Pair<Boolean, String> parse(String url)
            throws OutsideConnectionException, OutsideParsingException, HashRequestException, AlreadyExistsException {
        if (params.payload != null && params.payload.message != null) {
            try {
                url += "&message=" + URLEncoder.encode(params.payload.message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new OutsideParsingException(e);
            }
        }
        JsonElement reply = request(url, HttpMethod.POST);
        if (!reply.isJsonObject()) {
            throw new OutsideParsingException(new IllegalStateException("Unexpected reply: " + reply));
        }
        JsonObject object = reply.getAsJsonObject();
        String itemId = object.has("item_id") && !object.get("item_id").isJsonNull() ? object.get("item_id").getAsString() : null;
        if (object.has("exists") && object.get("exists").getAsBoolean()) {
            throw new AlreadyExistsException("Item " + itemId + " already exists");
        }
        boolean success = object.has("success") && object.get("success").getAsBoolean();
        return Pair.create(success, itemId);
    }
}
