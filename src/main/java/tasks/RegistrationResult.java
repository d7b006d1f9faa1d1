package tasks;

import api.ApiResponse;

/**
 * Result of the login request (registration): the server's answer and the e-mail address or phone
 * number the login code was asked for.
 */
public class RegistrationResult extends TaskResult {

    private final ApiResponse<Void> response;
    private final String message;

    public RegistrationResult(String receiver, String taskName, ResultType type, boolean success,
                              ApiResponse<Void> response, String message) {
        super(receiver, taskName, type, success);
        this.response = response;
        this.message = message;
        this.data = response;
    }

    public ApiResponse<Void> getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
