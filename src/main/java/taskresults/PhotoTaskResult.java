package taskresults;

import android.graphics.Bitmap;

import tasks.ResultType;
import tasks.TaskResult;

/**
 * Result of loading the user's profile photo: the photo bitmap.
 */
public class PhotoTaskResult extends TaskResult {

    private final Bitmap photo;

    public PhotoTaskResult(String receiver, String taskName, ResultType type, boolean success, Bitmap photo) {
        super(receiver, taskName, type, success);
        this.photo = photo;
        this.data = photo;
    }

    public Bitmap getPhoto() {
        return photo;
    }
}
