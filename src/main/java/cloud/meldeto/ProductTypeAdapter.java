/*
 * Converts Product to and from a JSON string. Decoding relies on Product.fromValue and encoding on
 * the value's toString, so the Product type decides what text each produces and what happens to an
 * unknown string.
 */
package cloud.meldeto;

import com.estimote.coresdk.cloud.model.Product;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ProductTypeAdapter implements JsonSerializer<Product>, JsonDeserializer<Product> {
    @Override
    public Product deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return Product.fromValue(json.getAsString());
    }

    @Override
    public JsonElement serialize(Product src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }
}
