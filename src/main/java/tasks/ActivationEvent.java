package tasks;

import activation.ActivationData;
import api.ApiResponse;

/**
 * Result of RegisterUserTask: the server's answer to the login code, the code that was sent and,
 * when the activation went through, the activated contact and its session token.
 * isSuccess() is the activation outcome (the reply was accepted and the session stored);
 * isTaskSucceeded() tells whether the task itself ran to its end.
 */
public class ActivationEvent extends TaskResult {

    private final boolean taskSucceeded;
    private final ApiResponse<ActivationData> response;
    private final String code;
    private final Long contactId;
    private final String token;

    public ActivationEvent(String receiver, String taskName, ResultType type, boolean taskSucceeded,
                           ApiResponse<ActivationData> response, String code, boolean success,
                           Long contactId, String token) {
        super(receiver, taskName, type, success);
        this.taskSucceeded = taskSucceeded;
        this.response = response;
        this.code = code;
        this.contactId = contactId;
        this.token = token;
        this.data = response;
    }

    public boolean isTaskSucceeded() {
        return taskSucceeded;
    }

    public ApiResponse<ActivationData> getResponse() {
        return response;
    }

    public String getCode() {
        return code;
    }

    public Long getContactId() {
        return contactId;
    }

    public String getToken() {
        return token;
    }
}
