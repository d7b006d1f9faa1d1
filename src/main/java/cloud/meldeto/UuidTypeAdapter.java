package cloud.meldeto;

import com.estimote.coresdk.repackaged.gson_v2_3_1.com.google.gson.JsonParseException;
import com.estimote.coresdk.repackaged.gson_v2_3_1.com.google.gson.e_2;

import java.lang.reflect.Type;
import java.util.UUID;

import l2.f_2;
import l2.g_2;
import l2.j_2;
import l2.k_2;
import l2.l_2;

/**
 * UUID.fromString throws on malformed text. It accepts either case, so upper-case output still
 * reads back.
 */
public class UuidTypeAdapter implements l_2<UUID>, e_2<UUID> {
    @Override
    public UUID b(g_2 json, Type typeOfT, f_2 context) throws JsonParseException {
        return UUID.fromString(json.g());
    }

    @Override
    public g_2 a(UUID src, Type typeOfSrc, k_2 context) {
        // UUID.toString is lower-case. Upper-casing matches the id format fetchBeaconByIds builds.
        return new j_2(src.toString().toUpperCase());
    }
}
