package events;

import com.seltetor.cheetahdirectoryandroidlib.feed.DirectoryApi;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;

import api.ApiResponse;
import app.homepage.BaseTask;
import app.launcher.AppUtils;
import app.net.ErrorResult;
import preferences.PreferencesManager;
import tasks.RegistrationResult;
import tasks.ResultType;

/**
 * The login request of the registration screen: asks the server to send a login code to the
 * e-mail address or phone number the user typed (method "email" or "phone"). Without a network
 * the answer is error -116; a server error keeps its code.
 */
public class DirectoryEvent extends BaseTask {

    private final String value;
    private final String method;
    private ApiResponse<Void> response;

    public DirectoryEvent(String receiver, String value, String method) {
        super(receiver);
        this.value = value;
        this.method = method;
    }

    @Override
    protected void runInBackground() {
        if (!AppUtils.isNetworkAvailable()) {
            response = new ErrorResult<>(-116);
            return;
        }
        try {
            if (PreferencesManager.ActivationMethod.PHONE.getValue().equals(method)) {
                response = DirectoryApi.authenticateLogin(value);
            } else {
                response = DirectoryApi.authenticate(value);
            }
        } catch (CheetahException e) {
            response = new ErrorResult<>(e.getCode(), e.getMessage());
        }
        succeeded = response != null && response.isSuccess();
    }

    @Override
    public void postResult() {
        if (listener != null) {
            listener.onTaskCompleted(new RegistrationResult(receiver, getTaskName(),
                    ResultType.Registration, response != null && response.isSuccess(),
                    response != null ? response : new ErrorResult<Void>(), value));
        }
    }
}
