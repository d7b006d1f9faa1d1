/*
 * Declares a remote fetcher: an execute2 entry point plus two ways to open an input stream for a
 * URL with request parameters and login credentials, failing with the parser manager's connection
 * or parsing exceptions.
 */
package com.seltetor.cheetahdirectoryandroidlib.sync;

import com.seltetor.cheetahdirectoryandroidlib.sync.parsers.managers.BaseOutsideParserManager;
import com.seltetor.cheetahdirectoryandroidlib.utils.HttpMethod;

import request.RequestParams;

import java.io.InputStream;

public interface RemoteFetcher {

    void execute2() throws Exception;

    InputStream openStream(String base, RequestParams params,
                           String login, String password, HttpMethod method)
            throws BaseOutsideParserManager.OutsideConnectionException, BaseOutsideParserManager.OutsideParsingException;

    /**
     * Unlike openStream, takes no HttpMethod, so the request method is left to the implementation.
     */
    InputStream openStreamRaw(String url, RequestParams params, String login, String password)
            throws BaseOutsideParserManager.OutsideConnectionException, BaseOutsideParserManager.OutsideParsingException;
}
