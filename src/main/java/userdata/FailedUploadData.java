package userdata;

import java.util.Map;

/**
 * Uploads that failed, by group id, kept in the preferences for a later retry.
 */
public class FailedUploadData {
    public Map<Long, UploadUserData> entries;

    public FailedUploadData() {
    }
}
