/*
 * Declares the cloud REST endpoints as a Retrofit interface. Each method returns void and hands
 * its result to the Callback instead of to the caller. Paths are relative to the endpoint set on
 * the RestAdapter that builds the implementation.
 */
package cloud.meldeto;

import com.estimote.coresdk.cloud.model.BeaconInfo;
import com.estimote.coresdk.cloud.model.NearableInfo;

import java.util.List;

import com.google.gson.JsonElement;
import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface CloudApi {
    @GET("/beacons")
    void fetchBeacons(Callback<List<BeaconInfo>> beaconList);

    @POST("/sightings")
    @Headers("Content-type: application/json; charset=utf-8")
    void postSightings(@Body JsonElement body, Callback<Void> cb);

    @GET("/nearables/{identifier}")
    void fetchNearable(@Path("identifier") String id, Callback<NearableInfo> cb);

    @PUT("/nearables/{identifier}")
    @Headers("Content-type: application/json; charset=utf-8")
    void updateNearable(@Path("identifier") String id, @Body NearableInfo nearableInfo, Callback<NearableInfo> cb);

    @POST("/telemetry")
    @Headers("Content-type: application/json; charset=utf-8")
    void postTelemetry(@Body JsonElement body, Callback<Void> cb);

    /**
     * encode = false puts the id into the path unescaped, so the colons in an id such as
     * "UUID:major:minor" stay literal.
     */
    @GET("/beacons/{id}")
    void fetchBeacon(@Path(value = "id", encode = false) String beaconUid, Callback<BeaconInfo> cb);

}
