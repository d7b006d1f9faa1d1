package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.content.ContentValues;

import api.ApiResponse;
import http.HttpResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ApiResponse of one directory call: the parsed payload plus the envelope (validRequest,
 * responseMessage) of the exchange. A reply that arrived and was parsed carries code 0; transport
 * failures never get here (they throw CheetahException). The messages of replies the server
 * marked invalid are kept until clearResults(), which a directory sync calls when it starts.
 */
public class ApiResultImpl<T> implements ApiResponse<T> {

    private static final List<String> invalidResults = Collections.synchronizedList(new ArrayList<String>());

    private final T data;
    private final boolean valid;
    private final String message;
    private final List<ContentValues> contentValues;

    public ApiResultImpl(List<ContentValues> contentValues, boolean valid, String message) {
        this(null, valid, message, contentValues);
    }

    public ApiResultImpl(T data, HttpResponse response) {
        this(data, response, null);
    }

    public ApiResultImpl(T data, HttpResponse response, List<ContentValues> contentValues) {
        this(data, response.isValid(), response.getResponse(), contentValues);
    }

    public ApiResultImpl(HttpResponse response) {
        this(null, response, null);
    }

    private ApiResultImpl(T data, boolean valid, String message, List<ContentValues> contentValues) {
        this.data = data;
        this.valid = valid;
        this.message = message;
        this.contentValues = contentValues;
        if (!valid) {
            invalidResults.add(message == null ? "invalid request" : message);
        }
    }

    /**
     * Forgets the invalid replies recorded so far.
     */
    public static void clearResults() {
        invalidResults.clear();
    }

    /**
     * Messages of the replies marked invalid since the last clearResults().
     */
    public static List<String> getInvalidResults() {
        synchronized (invalidResults) {
            return new ArrayList<>(invalidResults);
        }
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public List<ContentValues> getContentValues() {
        return contentValues;
    }
}
