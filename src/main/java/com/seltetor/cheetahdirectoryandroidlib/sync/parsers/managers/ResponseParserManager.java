package com.seltetor.cheetahdirectoryandroidlib.sync.parsers.managers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.feed.HashRequestException;
import com.seltetor.cheetahdirectoryandroidlib.utils.HttpMethod;

import request.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads an application's content (feed items, calendar events, check-in slots). The reply is
 * a JSON array of items, or an object with such an array under "items"; each item's keys are the
 * field names of the item class (AppSubItem, CheckInItem).
 */
public class ResponseParserManager extends BaseOutsideParserManager {

    private static final Gson gson = new Gson();

    public ResponseParserManager(RequestParams params, RApplication application) {
        super(params, application);
    }

    /**
     * @param script the application's content URL
     */
    public <T> List<T> parse(String script, Class<T> itemClass)
            throws OutsideConnectionException, OutsideParsingException, HashRequestException {
        JsonElement reply = request(script, HttpMethod.GET);
        try {
            JsonArray array;
            if (reply.isJsonArray()) {
                array = reply.getAsJsonArray();
            } else if (reply.isJsonObject() && reply.getAsJsonObject().has("items")) {
                array = reply.getAsJsonObject().getAsJsonArray("items");
            } else {
                return new ArrayList<>();
            }
            List<T> items = new ArrayList<>(array.size());
            for (JsonElement element : array) {
                items.add(gson.fromJson(element, itemClass));
            }
            return items;
        } catch (RuntimeException e) {
            throw new OutsideParsingException(e);
        }
    }
}
