// Stand-in for the Estimote core SDK 1.x cloud callback (renamed, not on Maven Central): the result of
// one beacon-cloud call.
package callback;

import com.estimote.coresdk.common.exception.EstimoteCloudException;

public interface CloudCallback<T> {
    void onSuccess(T response);

    void onFailure(EstimoteCloudException exception);
}
