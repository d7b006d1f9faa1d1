package taskresults;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;

import tasks.ResultType;
import tasks.TaskResult;

/**
 * Result of renewing an application's view hash: the application with its new hash, or no
 * application when the renewal failed.
 */
public class UrlTaskResult extends TaskResult {

    private final RApplication application;

    public UrlTaskResult(String receiver, String taskName, ResultType type, boolean success,
                         RApplication application) {
        super(receiver, taskName, type, success);
        this.application = success ? application : null;
        this.data = this.application;
    }

    public RApplication getApplication() {
        return application;
    }
}
