package tasks;

/**
 * Result of a background task or intent service. It is delivered to the fragment (or activity)
 * registered under the receiver name the task was started for.
 */
public class TaskResult {

    private final String receiver;
    private final String taskName;
    private final ResultType type;
    private final boolean success;

    /** Payload of the result, filled in by the task that makes it. */
    protected Object data;

    public TaskResult(String receiver, String taskName, ResultType type, boolean success) {
        this.receiver = receiver;
        this.taskName = taskName;
        this.type = type;
        this.success = success;
    }

    /** Name of the fragment/activity the result is for. */
    public String getReceiver() {
        return receiver;
    }

    public String getTargetName() {
        return receiver;
    }

    /** Name of the task that produced the result. */
    public String getTaskName() {
        return taskName;
    }

    public ResultType getType() {
        return type;
    }

    public ResultType getResultType() {
        return type;
    }

    public ResultType resultType() {
        return type;
    }

    public ResultType getTaskType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isSuccessful() {
        return success;
    }

    public Object getData() {
        return data;
    }
}
