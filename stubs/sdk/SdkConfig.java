// Stand-in for the Estimote core SDK 1.x configuration (renamed, not on Maven Central): the
// application context and cloud credentials set by initialize (the SDK's
// EstimoteSDK.initialize(applicationContext, appId, appToken)); all null until then.
package sdk;

import android.content.Context;

public final class SdkConfig {
    private static Context applicationContext;
    private static String appId;
    private static String appToken;

    private SdkConfig() {
    }

    public static void initialize(Context context, String appId, String appToken) {
        SdkConfig.applicationContext = context.getApplicationContext();
        SdkConfig.appId = appId;
        SdkConfig.appToken = appToken;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppToken() {
        return appToken;
    }
}
