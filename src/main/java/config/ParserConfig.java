package config;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;

/**
 * Who asks an application server for its content: the application, the user's and group's
 * external ids, and the directory account (contact id and API token) that signs the request.
 */
public class ParserConfig {

    public final RApplication application;
    public final String uid;
    public final String gid;
    public final Long contactId;
    public final String token;

    public ParserConfig(RApplication application, String uid, String gid, Long contactId, String token) {
        this.application = application;
        this.uid = uid;
        this.gid = gid;
        this.contactId = contactId;
        this.token = token;
    }
}
