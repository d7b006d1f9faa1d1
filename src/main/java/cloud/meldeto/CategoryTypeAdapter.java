/*
 * Maps Category values to lowercase JSON strings and back through one fixed twelve-entry table
 * built once at class load. Unknown names never fail: they decode as UNKNOWN.
 */
package cloud.meldeto;

import com.estimote.coresdk.cloud.model.Category;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CategoryTypeAdapter implements JsonSerializer<Category>, JsonDeserializer<Category> {
    static final Map<String, Category> categoriesByName;
    static final Map<Category, String> namesByCategory;

    static {
        // Each category appears under exactly one name here, so the inverted map gives every
        // listed category a single string to serialize to.
        HashMap<String, Category> hm = new HashMap<>();
        hm.put("all", Category.ALL);
        hm.put("dog", Category.DOG);
        hm.put("car", Category.CAR);
        hm.put("fridge", Category.FRIDGE);
        hm.put("bag", Category.BAG);
        hm.put("bike", Category.BIKE);
        hm.put("chair", Category.CHAIR);
        hm.put("bed", Category.BED);
        hm.put("door", Category.DOOR);
        hm.put("shoe", Category.SHOE);
        hm.put("generic", Category.GENERIC);
        hm.put("unknown", Category.UNKNOWN);

        HashMap<Category, String> reverseHm = new HashMap<>();
        Iterator<String> it = hm.keySet().iterator();
        // Building the reverse map from the forward one keeps the two directions consistent, so
        // new names go only in the puts above.
        while (it.hasNext()) {
            String name = it.next();
            reverseHm.put(hm.get(name), name);
        }

        categoriesByName = Collections.unmodifiableMap(hm);
        namesByCategory = Collections.unmodifiableMap(reverseHm);
    }

    @Override
    public Category deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Category category;
        // Example: "lamp" is not a key, so it decodes to UNKNOWN and later serializes as
        // "unknown", and the original text is lost on a round trip. Matching is case-sensitive, so
        // "Dog" also becomes UNKNOWN.
        if (categoriesByName.containsKey(json.getAsString())) {
            category = categoriesByName.get(json.getAsString());
        } else {
            category = Category.UNKNOWN;
        }
        return category;
    }

    @Override
    public JsonElement serialize(Category src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(namesByCategory.get(src));
    }
}
