package cloud.meldeto;

import com.estimote.coresdk.cloud.model.BeaconInfo;
import com.estimote.coresdk.cloud.model.NearableInfo;

import java.util.List;

import l2.g_2;
import x2.a_2;

public interface CloudApi {
    void fetchBeacons(a_2<List<BeaconInfo>> beaconList);

    /**
     * Methods that send a JSON body declare the utf-8 JSON content type.
     */
    @a3.i_2("Content-type: application/json; charset=utf-8")
    void postSightings(@a3.a_2 g_2 body, a_2<Void> cb);

    void fetchNearable(@a3.m_2("identifier") String id, a_2<NearableInfo> cb);

    @a3.i_2("Content-type: application/json; charset=utf-8")
    void updateNearable(@a3.m_2("identifier") String id, @a3.a_2 NearableInfo nearableInfo, a_2<NearableInfo> cb);

    @a3.i_2("Content-type: application/json; charset=utf-8")
    void postTelemetry(@a3.a_2 g_2 body, a_2<Void> cb);

    /**
     * The id arrives as UUID:major:minor from fetchBeaconByIds. encode = false passes the colons
     * as given.
     */
    void fetchBeacon(@a3.m_2(value = "id", encode = false) String beaconUid, a_2<BeaconInfo> cb);

}
