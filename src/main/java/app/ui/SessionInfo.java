package app.ui;

import android.os.Bundle;

public interface SessionInfo {
    String getToken();
    /**
     * The boxed Long can be null, so unboxing it needs a check first.
     */
    Long getExpiryTime();
    Bundle getExtras();
}
