package cloud.meldeto;

import com.estimote.coresdk.cloud.model.Product;
import com.estimote.coresdk.repackaged.gson_v2_3_1.com.google.gson.JsonParseException;
import com.estimote.coresdk.repackaged.gson_v2_3_1.com.google.gson.e_2;

import java.lang.reflect.Type;

import l2.f_2;
import l2.g_2;
import l2.j_2;
import l2.k_2;
import l2.l_2;

/**
 * Reads through Product.fromValue and writes through toString, so both must give the same strings
 * for a round trip.
 */
public class ProductTypeAdapter implements l_2<Product>, e_2<Product> {
    @Override
    public Product b(g_2 json, Type typeOfT, f_2 context) throws JsonParseException {
        return Product.fromValue(json.g());
    }

    @Override
    public g_2 a(Product src, Type typeOfSrc, k_2 context) {
        return new j_2(src.toString());
    }
}
