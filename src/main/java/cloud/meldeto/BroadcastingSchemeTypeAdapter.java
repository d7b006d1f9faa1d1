/*
 * Converts BroadcastingScheme values to and from their JSON string form, using each constant's own
 * value string as its wire name. A static block fills a name-to-scheme table with three schemes
 * and inverts it, so deserialize and serialize read one fixed table. Names outside the table make
 * deserialization fail.
 */
package cloud.meldeto;

import com.estimote.coresdk.cloud.model.BroadcastingScheme;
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

public class BroadcastingSchemeTypeAdapter implements JsonSerializer<BroadcastingScheme>, JsonDeserializer<BroadcastingScheme> {
  /**
   * Keyed by each scheme's value field and wrapped unmodifiable, so the shared table cannot change
   * after class loading.
   */
  static final Map<String, BroadcastingScheme> broadcastingSchemesByName;
  static final Map<BroadcastingScheme, String> namesByBroadcastingScheme;

  static {
    HashMap<String, BroadcastingScheme> hm = new HashMap<>();
    hm.put(BroadcastingScheme.NEARABLE.value, BroadcastingScheme.NEARABLE);
    hm.put(BroadcastingScheme.IBEACON.value, BroadcastingScheme.IBEACON);
    hm.put(BroadcastingScheme.EDDYSTONE_URL.value, BroadcastingScheme.EDDYSTONE_URL);

    HashMap<BroadcastingScheme, String> reverseHm = new HashMap<>();
    // Inverting the finished map keeps both directions in step, so adding a scheme needs only one
    // put above.
    Iterator<String> it = hm.keySet().iterator();
    while (it.hasNext()) {
      String name = it.next();
      reverseHm.put(hm.get(name), name);
    }
    broadcastingSchemesByName = Collections.unmodifiableMap(hm);
    namesByBroadcastingScheme = Collections.unmodifiableMap(reverseHm);
  }

  @Override
  public BroadcastingScheme deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    // A name missing from the table is rejected with a JsonParseException rather than mapped to a
    // default scheme.
    if (!broadcastingSchemesByName.containsKey(json.getAsString())) {
      throw new JsonParseException("Unknown broadcasting scheme.");
    }
    return broadcastingSchemesByName.get(json.getAsString());
  }

  @Override
  public JsonElement serialize(BroadcastingScheme src, Type typeOfSrc, JsonSerializationContext context) {
    return new JsonPrimitive(namesByBroadcastingScheme.get(src));
  }
}
