/*
 * Wraps the cloud REST API in a process-wide singleton that callers reach through getInstance
 * after the SDK has stored an application context. The constructor builds one Gson with the custom
 * type adapters and two Retrofit adapters over the same base URL. Both adapters add JSON,
 * user-agent and auth headers to every request and turn error bodies into EstimoteCloudException.
 * The public fetch, update and post methods send through syncApi and adapt each CloudCallback with
 * wrapCallback, so callers receive results and failures through onSuccess or onFailure.
 */
package cloud.meldeto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import callback.CloudCallback;
import com.estimote.coresdk.cloud.model.BeaconInfo;
import com.estimote.coresdk.cloud.model.BroadcastingScheme;
import com.estimote.coresdk.cloud.model.Category;
import com.estimote.coresdk.cloud.model.CloudAttribute;
import com.estimote.coresdk.cloud.model.CloudFeature;
import com.estimote.coresdk.cloud.model.CloudOption;
import com.estimote.coresdk.cloud.model.CloudProperty;
import com.estimote.coresdk.cloud.model.CloudSetting;
import com.estimote.coresdk.cloud.model.CloudTrait;
import com.estimote.coresdk.cloud.model.NearableInfo;
import com.estimote.coresdk.cloud.model.Product;
import com.estimote.coresdk.common.exception.EstimoteCloudException;
import com.estimote.coresdk.recognition.utils.DeviceId;
import com.estimote.coresdk.recognition.utils.MacAddress;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import okio.ByteString;
import okio.Okio;

import reports.Sighting;
import reports.TelemetryReport;
import sdk.SdkConfig;
import util.Logger;
import util.Preconditions;

public class CloudClient {

    private static CloudClient instance;
    private final CloudApi syncApi;
    private final CloudApi asyncApi;

    /**
     * Protected, so the singleton is normally created through getInstance. The base URL is fixed
     * here for the life of the client.
     */
    protected CloudClient(Context context, String baseUrl) {
        final Gson gson = createGson();
        final String userAgent = CloudPreferences.getUserAgent(context);
        final SharedPreferences preferences = CloudPreferences.getPreferences(context);
        syncApi = buildSyncAdapter(baseUrl, gson, userAgent, preferences).create(CloudApi.class);
        asyncApi = buildAsyncAdapter(baseUrl, gson, userAgent, preferences).create(CloudApi.class);
    }

    private RestAdapter buildAsyncAdapter(String baseUrl, Gson gson, String userAgent, SharedPreferences preferences) {
        return new RestAdapter.Builder()
                .setLogLevel(getLogLevel())
                .setExecutors(Executors.newFixedThreadPool(5), null)
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(createRequestInterceptor(userAgent, preferences))
                .setErrorHandler(createErrorHandler())
                .setEndpoint(baseUrl)
                .build();
    }

    private RestAdapter buildSyncAdapter(String baseUrl, Gson gson, String userAgent, SharedPreferences preferences) {
        return new RestAdapter.Builder()
                .setLogLevel(getLogLevel())
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(createRequestInterceptor(userAgent, preferences))
                .setErrorHandler(createErrorHandler())
                .setEndpoint(baseUrl)
                .build();
    }

    /**
     * Returns a new Gson with every custom adapter registered. It is also used to turn request
     * lists into JSON trees before posting, so Category, UUID, dates and the other types are
     * written the same way as in the converter.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(MacAddress.class, new MacAddressTypeAdapter())
                .registerTypeAdapter(DeviceId.class, new DeviceIdTypeAdapter())
                .registerTypeAdapter(CloudProperty.class, new CloudPropertyTypeAdapter())
                .registerTypeAdapter(CloudSetting.class, new CloudSettingTypeAdapter())
                .registerTypeAdapter(CloudAttribute.class, new CloudAttributeTypeAdapter())
                .registerTypeAdapter(CloudOption.class, new CloudOptionTypeAdapter())
                .registerTypeAdapter(Category.class, new CategoryTypeAdapter())
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .registerTypeAdapter(CloudFeature.class, new CloudFeatureTypeAdapter())
                .registerTypeAdapter(UUID.class, new UuidTypeAdapter())
                .registerTypeAdapter(BroadcastingScheme.class, new BroadcastingSchemeTypeAdapter())
                .registerTypeAdapter(Product.class, new ProductTypeAdapter())
                .registerTypeAdapter(CloudTrait.class, new CloudTraitTypeAdapter())
                .create();
    }

    /**
     * Runs for every request, so a changed stored cookie or SDK app id takes effect on the next
     * call without rebuilding the client.
     */
    public static RequestInterceptor createRequestInterceptor(final String userAgent, final SharedPreferences preferences) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Accept", "application/json");
                request.addHeader("User-Agent", userAgent);
                // A stored auth cookie takes precedence: when one is present, no Authorization
                // header is sent even if an app id is set. With neither, the request carries no
                // credentials.
                if (preferences.contains("auth_cookie")) {
                    String authCookie = preferences.getString("auth_cookie", "-");
                    request.addHeader("Cookie", authCookie);
                } else if (!TextUtils.isEmpty(SdkConfig.getAppId())) {
                    // The credential is "appId:appToken", Base64-encoded.
                    String basicAuth = "Basic " + ByteString.encodeUtf8(SdkConfig.getAppId()
                            + ":" + SdkConfig.getAppToken()).base64();
                    request.addHeader("Authorization", basicAuth);
                }
            }
        };
    }

    // Turns an error body carrying a "message" field into an EstimoteCloudException.
    private ErrorHandler createErrorHandler() {
        return new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {
                // Any failure here, such as a missing response, a body that is not a JSON object
                // of strings, or an I/O error, falls back to returning the original RetrofitError.
                try {
                    final String error = Okio.buffer(Okio.source(cause.getResponse().getBody().in())).readUtf8();
                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, String> errorMap = new Gson().fromJson(error, type);
                    int statusCode = 0;
                    if (cause.getResponse() != null) {
                        statusCode = cause.getResponse().getStatus();
                    }
                    // Only a body with a "message" key becomes an EstimoteCloudException; a JSON
                    // body without one keeps the RetrofitError. Example: {"message":"Not found"}
                    // with status 404 yields an exception carrying 404 and that message.
                    if (errorMap.containsKey("message")) {
                        return new EstimoteCloudException(statusCode, errorMap.get("message"));
                    }
                } catch (Exception e) {
                    return cause;
                }
                return cause;
            }
        };
    }

    /**
     * Lazily creates the single client with double-checked locking on the class. The base URL read
     * from CloudPreferences at that moment is used for every later call.
     */
    public static CloudClient getInstance() {
        // Stops before any client is created if the SDK has no application context yet.
        Preconditions.checkNotNull(SdkConfig.getApplicationContext(), "You need to initialize SDK first. " +
                "EstimoteSDK.initialize(applicationContext, appId, appToken)");

        if (instance == null) {
            synchronized (CloudClient.class) {
                if (instance == null) {
                    instance = new CloudClient(SdkConfig.getApplicationContext(),
                            CloudPreferences.getBaseUrl(SdkConfig.getApplicationContext()));
                }
            }
        }
        return instance;
    }

    public static boolean hasAuthCookie(Context context) {
        return CloudPreferences.getPreferences(context).contains("auth_cookie");
    }

    /**
     * True when a cookie is stored or an app id is set; the app token is not checked.
     */
    public static boolean isLoggedIn() {
        return (SdkConfig.getApplicationContext() != null && hasAuthCookie(SdkConfig.getApplicationContext())) ||
                !TextUtils.isEmpty(SdkConfig.getAppId());
    }

    /**
     * Both adapters read this one value, so neither logs requests or responses.
     */
    private static RestAdapter.LogLevel getLogLevel() {
        return RestAdapter.LogLevel.NONE;
    }

    /**
     * Adapts a CloudCallback to Retrofit's Callback. On success the Response argument is dropped,
     * so callers see only the converted body.
     */
    public static <T> Callback<T> wrapCallback(final CloudCallback<T> callback) {
        return new Callback<T>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                Logger.debug(retrofitError.getMessage());
                // An EstimoteCloudException built by the error handler arrives here as the cause
                // of the RetrofitError and is passed on unchanged. Any other failure is wrapped in
                // a new one.
                if (retrofitError.getCause() instanceof EstimoteCloudException) {
                    callback.onFailure((EstimoteCloudException) retrofitError.getCause());
                } else {
                    callback.onFailure(new EstimoteCloudException(retrofitError));
                }
            }

            @Override
            public void success(T response, Response response2) {
                callback.onSuccess(response);
            }
        };
    }

    public void fetchNearableInfo(String identifier, CloudCallback<NearableInfo> callback) {
        // Like the other public calls, this uses syncApi. Because a Callback is passed, Retrofit
        // still runs the request off the calling thread and reports through the callback.
        syncApi.fetchNearable(identifier, wrapCallback(callback));
    }

    public void fetchBeaconList(CloudCallback<List<BeaconInfo>> callback) {
        syncApi.fetchBeacons(wrapCallback(callback));
    }

    public void postSightingList(List<Sighting> request, CloudCallback<Void> callback) {
        // The list is turned into a JsonElement with the adapter-aware Gson, and the converter
        // then writes this tree as it is.
        Gson gson = createGson();
        JsonElement body = gson.toJsonTree(request);
        syncApi.postSightings(body, wrapCallback(callback));
    }

    public void fetchBeaconByIds(UUID proximityUUID, int major, int minor, CloudCallback<BeaconInfo> callback) {
        // Builds the "UUID:major:minor" id, with the UUID upper-cased to match UuidTypeAdapter.
        // Example: major 100 and minor 7 give "<UUID in capitals>:100:7". The capacity of 30 is
        // only an initial size, and the builder grows as needed.
        StringBuilder uid = new StringBuilder(30);
        uid.append(proximityUUID.toString().toUpperCase()).append(":").append(major).append(":")
                .append(minor);
        syncApi.fetchBeacon(uid.toString(), wrapCallback(callback));
    }

    public void updateNearableInfo(DeviceId deviceId, NearableInfo request, CloudCallback<NearableInfo> callback) {
        // The path segment is the identifier form that toIdentifier gives for the device id.
        syncApi.updateNearable(deviceId.toIdentifier(), request, wrapCallback(callback));
    }

    /**
     * Takes no callback: failures are only logged, and success does nothing.
     */
    public void postTelemetryData(List<TelemetryReport> telemetryData) {
        Gson gson = createGson();
        JsonElement body = gson.toJsonTree(telemetryData);
        syncApi.postTelemetry(body, wrapCallback(new CloudCallback<Void>() {
            @Override
            public void onFailure(EstimoteCloudException exception) {
                Logger.error("Unable to send telemetry data " + exception.getMessage());
            }

            @Override
            public void onSuccess(Void response) {
            }
        }));
    }

}
