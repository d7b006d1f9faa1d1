/*
 * Adapts the generic XML feed loader to the HttpResponse interface so its results come back as
 * ContentValues rows. Every method hands straight off to the inherited loader, so this class keeps
 * no state of its own.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.content.ContentValues;
import android.content.Context;

import app.net.ContentValuesParser;

import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;
import com.seltetor.cheetahdirectoryandroidlib.utils.HttpMethod;

import http.HttpResponse;

import java.util.List;
import java.util.Map;

/**
 * HttpResponse backed by XmlFeedLoader. getByTag is shorthand for getByRequest with a plain
 * ContentValuesParser for that tag.
 */
public class ContentValuesFeed
        extends XmlFeedLoader<ContentValues>
        implements HttpResponse {

    public ContentValuesFeed(String address, Map<String, String> params, Context context) {
        super(address, params, context);
    }

    /**
     * The caller's HTTP method goes through to loadWithMethod. The tag-based and parser-based
     * lookups below ignore any method and use the loader's plain load.
     */
    @Override
    public List<ContentValues> parseFeed(ContentValuesParser parser, HttpMethod requestMethod)
            throws CheetahException {
        return super
                .loadWithMethod(parser, requestMethod);
    }

    @Override
    public List<ContentValues> getByTag(ResponseTag tag) throws CheetahException {
        return getByRequest(new ContentValuesParser(tag));
    }

    /**
     * Both getByTag and the request helpers in DirectoryApi end here. The returned rows are
     * whatever the parser produced from the loaded document.
     */
    @Override
    public List<ContentValues> getByRequest(ContentValuesParser parser) throws CheetahException {
        return super.load(parser);
    }

}
