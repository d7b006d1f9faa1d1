package com.seltetor.cheetahdirectoryandroidlib.feed;

import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;

/**
 * The server could not supply the hash and timestamp that sign an application URL. The code is
 * the transport code of the failed call, or -5 when the server refused the request.
 */
public class HashRequestException extends CheetahException {

    public HashRequestException(int code, String message) {
        super(code, message);
    }
}
