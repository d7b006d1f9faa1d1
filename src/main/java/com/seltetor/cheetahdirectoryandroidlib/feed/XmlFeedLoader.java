/*
 * Fetches an XML response over HTTP through the inherited openInputStream and parses it with a
 * caller-supplied BaseXmlHandler. It returns the handler's items and keeps the handler's flag and
 * message for the getters. A failed open is retried once after two seconds. Connection and parse
 * failures become a CheetahException whose negative code is chosen by exception type or by online
 * state. Each load resets the flag and message first and calls init() at its end, whether it
 * succeeds or fails.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.content.Context;

import androidx.core.util.Pair;

import app.launcher.AppUtils;

import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;
import com.seltetor.cheetahdirectoryandroidlib.utils.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class XmlFeedLoader<T> extends FeedHttpClient {
    private boolean flagValue = false;
    private String message = null;

    public XmlFeedLoader(String url, Map<String, String> parameters, Context context){
        super(url, parameters, context);
    }


    /**
     * Always throws. A CheetahException passes through unchanged. The four listed network
     * exceptions each map to their own code, with a null message turned into "", so an
     * UnknownHostException without a message becomes CheetahException(-118, ""). Any other
     * exception is wrapped with its own message and kept as the cause.
     */
    private void rethrowAsCheetah(Exception ex) throws CheetahException {
        String msg = ex.getMessage();
        if (msg == null)
            msg = "";
        if (ex instanceof CheetahException){
            throw (CheetahException)ex;
        }else if(ex instanceof UnknownHostException){
            throw new CheetahException(-118, msg);
        }else if(ex instanceof SSLProtocolException){
            throw new CheetahException(-119, msg);
        }else if(ex instanceof SocketTimeoutException){
            throw new CheetahException(-120, msg);
        }else if(ex instanceof SSLHandshakeException){
            throw new CheetahException(-121, msg);
        } else{
            throw new CheetahException(ex.getMessage(), ex);
        }
    }

    public String getMessage() {
        return message;
    }

    public boolean getFlagValue() {
        return flagValue;
    }

    /**
     * Same value as getFlagValue, read after the last load.
     */
    public boolean isValid() {
        return getFlagValue();
    }

    public String getResponse() {
        return getMessage();
    }

    /**
     * Uses POST as the default method.
     */
    public List<T> load(BaseXmlHandler<T> handler) throws  CheetahException{
        return loadWithMethod(handler, HttpMethod.POST);
    }

    public List<T> loadWithMethod(BaseXmlHandler<T> handler, HttpMethod method) throws CheetahException{
        InputStream inputStream = null;
        List<T> res = null;
        Pair<Exception, InputStream> errInfo;
        // Reset so that a failed load leaves false and null rather than results from an earlier
        // call.
        flagValue = false;
        message = null;
        try {
            // The pair carries either a stream or the exception that prevented opening one.
            errInfo = this.openInputStream(false, method);
            inputStream = errInfo.second;
            if (inputStream == null){
                try {
                    // repeat if something goes wrong
                    Thread.sleep(2000);
                }catch (Exception ex){
                }
                // The second attempt passes true as the first argument; its result is final.
                errInfo = this.openInputStream(true, method);
                inputStream = errInfo.second;
            }
            if (inputStream != null) {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // With namespace awareness on, SAX supplies the element's local name, which the
                // handlers match on; without it that name may arrive empty.
                spf.setNamespaceAware(true);
                SAXParser sp = spf.newSAXParser();
                // we send the server InputStream
                InputSource inputSource = new InputSource(inputStream);
                // Forces UTF-8 for the byte stream instead of relying on the encoding the document
                // declares.
                inputSource.setEncoding("UTF-8");
                sp.parse(inputSource, handler);
                // we get the parsed data
                res = handler.getItems();
                flagValue = handler.getFlagValue();
                message = handler.getMessage();
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
                init();
            } else {
                // Being offline is reported as -116 even when an open exception was captured.
                if (!AppUtils.isOnline())
                    throw new CheetahException(-116, "Application is not online");
                // With no stream and no captured exception the result is -115; otherwise the
                // captured exception is mapped.
                if (errInfo.first == null)
                    throw new CheetahException(-115, "Cannot open http input stream");
                rethrowAsCheetah(errInfo.first);
            }
        } catch (Exception e) {
            // Also catches the CheetahExceptions thrown above. When online, rethrowAsCheetah
            // passes them on unchanged, so their codes survive; when offline, -116 replaces them.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
            init();
            if (!AppUtils.isOnline())
                throw new CheetahException(-116, "Application is not online");
            rethrowAsCheetah(e);
        } finally {
            // Closes the stream on every path, including when init() or a rethrow leaves the
            // method early.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
        }
        return res;
    }

}
