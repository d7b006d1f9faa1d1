/*
 * Fragment callbacks that also take a string result and setters for app, user, contact, token and
 * file-bucket item identifiers.
 */
package listeners;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;

public interface StringResultCallbacks
        extends FragmentCallbacks {
    void setAppId(String appId);

    void setUserId(String userId);

    void onStringResult(String result);

    void setFileBucketItemId(String itemId);

    void setToken(String token);

    void setApp(RApplication application);

    void setContactId(Long id);
}
