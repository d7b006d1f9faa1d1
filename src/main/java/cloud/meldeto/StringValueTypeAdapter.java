/*
 * Provides a Gson serializer and deserializer for any type that travels as a single JSON string.
 * Subclasses supply only fromString and toString.
 */
package cloud.meldeto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Reads and writes a value as the JSON string the cloud spells it with.
 */
abstract class StringValueTypeAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

    /**
     * Should be the inverse of toString, so a value survives a write followed by a read.
     */
    abstract T fromString(String value);

    abstract String toString(T value);

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Takes the element's string form and hands it to the subclass conversion.
        return fromString(json.getAsString());
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        // Wraps the subclass's text in a JSON string primitive.
        return new JsonPrimitive(toString(src));
    }
}
