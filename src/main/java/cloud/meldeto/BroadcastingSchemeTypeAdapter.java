package cloud.meldeto;

import com.estimote.coresdk.cloud.model.BroadcastingScheme;
import com.estimote.coresdk.repackaged.gson_v2_3_1.com.google.gson.JsonParseException;
import com.estimote.coresdk.repackaged.gson_v2_3_1.com.google.gson.e_2;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import l2.f_2;
import l2.g_2;
import l2.j_2;
import l2.k_2;
import l2.l_2;

/**
 * Reads and writes BroadcastingScheme as its string value, using tables built from the enum's own
 * value field.
 */
public class BroadcastingSchemeTypeAdapter implements l_2<BroadcastingScheme>, e_2<BroadcastingScheme> {
  static final Map<String, BroadcastingScheme> broadcastingSchemesByName;
  static final Map<BroadcastingScheme, String> namesByBroadcastingScheme;

  static {
    HashMap<String, BroadcastingScheme> hm = new HashMap<>();
    // The keys come from each constant's value field, so the names on the wire always match the
    // enum.
    hm.put(BroadcastingScheme.NEARABLE.value, BroadcastingScheme.NEARABLE);
    hm.put(BroadcastingScheme.IBEACON.value, BroadcastingScheme.IBEACON);
    hm.put(BroadcastingScheme.EDDYSTONE_URL.value, BroadcastingScheme.EDDYSTONE_URL);

    HashMap<BroadcastingScheme, String> reverseHm = new HashMap<>();
    Iterator<String> it = hm.keySet().iterator();
    while (it.hasNext()) {
      String name = it.next();
      reverseHm.put(hm.get(name), name);
    }
    broadcastingSchemesByName = Collections.unmodifiableMap(hm);
    namesByBroadcastingScheme = Collections.unmodifiableMap(reverseHm);
  }

  @Override
  public BroadcastingScheme b(g_2 json, Type typeOfT, f_2 context) throws JsonParseException {
    // Unlike Category, there is no fallback here: an unlisted scheme name fails the whole parse.
    if (!broadcastingSchemesByName.containsKey(json.g())) {
      throw new JsonParseException("Unknown broadcasting scheme.");
    }
    return broadcastingSchemesByName.get(json.g());
  }

  @Override
  public g_2 a(BroadcastingScheme src, Type typeOfSrc, k_2 context) {
    return new j_2(namesByBroadcastingScheme.get(src));
  }
}
