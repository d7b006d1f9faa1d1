package app.ui;

import android.os.Bundle;

public interface SessionInfo {
    String getToken();
    /**
     * The boxed Long can be null, so unboxing it needs a check first.
     */
    Long getSessionContactId();
    Bundle getExtras();

    /**
     * The signed-in contact's id as stored at activation; null before sign-in.
     */
    default Long getMyContactId() {
        return new preferences.PreferencesManager().getContactId();
    }
}
