package hashrequest;

import androidx.core.util.Pair;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi;
import com.seltetor.cheetahdirectoryandroidlib.feed.HashRequestException;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;

import api.ApiResponse;

import java.util.Date;

/**
 * Gets the hash and timestamp that sign a request to an application's URL. The pair the group feed
 * gave the application is used while its expiration time lies ahead; otherwise the directory
 * server is asked for a new one, which is stored on the application.
 */
public class HashRequest {

    private final RApplication application;
    private final String uid;
    private final String gid;
    private final Long accountId;
    private final String token;

    public HashRequest(RApplication application, String uid, String gid, Long accountId, String token) {
        this.application = application;
        this.uid = uid;
        this.gid = gid;
        this.accountId = accountId;
        this.token = token;
    }

    /**
     * @return hash in first, timestamp in second
     */
    public Pair<String, String> execute() throws HashRequestException {
        Date expires = application.getExpirationTimeAsDate();
        if (application.getViewer_hash() != null && application.getTimestamp() != null
                && expires != null && expires.after(new Date())) {
            return Pair.create(application.getViewer_hash(), application.getTimestamp());
        }
        ApiResponse<String[]> response;
        try {
            response = DirectoryApi.getApplicationHashes(accountId, token,
                    String.valueOf(application.getApplicationId()), uid, gid);
        } catch (CheetahException e) {
            throw new HashRequestException(e.getCode(), e.getMessage());
        }
        String[] hash = response.getData();
        if (!response.isSuccess() || hash == null || hash[0] == null || hash[1] == null) {
            throw new HashRequestException(-5, "No hash for application " + application.getApplicationId()
                    + ": " + response.getMessage());
        }
        application.setViewer_hash(hash[0]);
        application.setTimestamp(hash[1]);
        application.setExpiration_time(hash[2]);
        return Pair.create(hash[0], hash[1]);
    }
}
