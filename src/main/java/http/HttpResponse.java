package http;

import android.content.ContentValues;

import com.seltetor.cheetahdirectoryandroidlib.feed.ResponseTag;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;
import com.seltetor.cheetahdirectoryandroidlib.utils.HttpMethod;

import app.net.ContentValuesParser;

import java.util.List;

/**
 * One exchange with the directory server: the request is sent when a parser is applied, and the
 * envelope (validRequest flag, responseMessage) of the last parsed reply is kept.
 */
public interface HttpResponse {

    List<ContentValues> parseFeed(ContentValuesParser parser, HttpMethod method) throws CheetahException;

    List<ContentValues> getByTag(ResponseTag tag) throws CheetahException;

    List<ContentValues> getByRequest(ContentValuesParser parser) throws CheetahException;

    boolean isValid();

    String getResponse();
}
