package payload;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;

/**
 * An item posted to a group's upload application: where it goes and the text that comes with it.
 */
public class ItemPayload {

    public final RApplication application;
    public final String uid;
    public final String extGroupId;
    public final Long groupId;
    public final String message;

    public ItemPayload(RApplication application, String uid, String extGroupId, Long groupId, String message) {
        this.application = application;
        this.uid = uid;
        this.extGroupId = extGroupId;
        this.groupId = groupId;
        this.message = message;
    }
}
