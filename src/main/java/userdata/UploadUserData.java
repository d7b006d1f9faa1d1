package userdata;

import java.util.UUID;

/**
 * Profile changes waiting for upload to the contact-update applications (stored as JSON in the
 * preferences). Each pending upload has its own id for the server.
 */
public class UploadUserData {
    /** Number of local saves folded into this upload. */
    public int count;
    /** When the last change was saved (DateFormatter format). */
    public String timestamp;
    /** Failed attempts so far for one group. */
    public int retryCount;
    public String guid = UUID.randomUUID().toString();

    public UploadUserData() {
    }
}
