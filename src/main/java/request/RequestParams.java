package request;

import config.ParserConfig;
import payload.ItemPayload;

/**
 * Parameters of one request to an application server: the user's and group's external ids (sent
 * as uid and gid), timeouts in ms, an optional item id, and what the parsers need besides.
 */
public class RequestParams {

    public final String userId;
    public final String groupId;
    public int connectTimeout = 15000;
    public int readTimeout = 30000;
    public String fileBucketItemId = null;

    public ParserConfig config = null;
    public ItemPayload payload = null;

    public RequestParams(String uid, String gid) {
        this.userId = uid;
        this.groupId = gid;
    }
}
