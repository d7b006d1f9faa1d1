/*
 * Holds the applications, account id and token, and execute sends them in one request through
 * DirectoryApi.getApplicationHashesList. Both failure paths end in HashRequestException: a
 * CheetahException keeps its code and message, and an unsuccessful reply gets code -5.
 */
package batchhash;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi;
import com.seltetor.cheetahdirectoryandroidlib.feed.HashRequestException;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;

import api.ApiResponse;

import java.util.List;

/**
 * Asks the directory server for fresh hashes of several applications in one call; the reply fills
 * each application's hash, timestamp, expiration time and signed URL.
 */
public class AppsHashRequest {

    private final List<RApplication> applications;
    private final Long accountId;
    private final String token;

    public AppsHashRequest(List<RApplication> applications, Long accountId, String token) {
        this.applications = applications;
        this.accountId = accountId;
        this.token = token;
    }

    public List<RApplication> execute() throws HashRequestException {
        // An empty list is returned at once, with no server call.
        if (applications.isEmpty()) return applications;
        ApiResponse<List<RApplication>> response;
        try {
            response = DirectoryApi.getApplicationHashesList(accountId, token, applications);
        } catch (CheetahException e) {
            throw new HashRequestException(e.getCode(), e.getMessage());
        }
        if (!response.isSuccess()) {
            // The server's message is appended, so a reply failing with "expired" gives "No hashes
            // for applications: expired".
            throw new HashRequestException(-5, "No hashes for applications: " + response.getMessage());
        }
        // Returns the reply's list, not the input list.
        return response.getData();
    }
}
