// Stand-in for com.estimote.coresdk.common.exception.EstimoteCloudException (Estimote core SDK 1.x, not
// on Maven Central): a failed call to the beacon cloud, with the HTTP status (0 when there was no
// response) and the cloud's or the transport's message.
package com.estimote.coresdk.common.exception;

import retrofit.RetrofitError;

public class EstimoteCloudException extends Exception {
    public final int errorCode;

    public EstimoteCloudException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public EstimoteCloudException(RetrofitError error) {
        super(error.getMessage(), error);
        this.errorCode = error.getResponse() != null ? error.getResponse().getStatus() : 0;
    }
}
