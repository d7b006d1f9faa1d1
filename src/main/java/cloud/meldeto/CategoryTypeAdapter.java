package cloud.meldeto;

import com.estimote.coresdk.cloud.model.Category;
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
 * Reads and writes Category as its lower-case name, using the two lookup tables built below.
 */
public class CategoryTypeAdapter implements l_2<Category>, e_2<Category> {
    static final Map<String, Category> categoriesByName;
    static final Map<Category, String> namesByCategory;

    static {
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
        while (it.hasNext()) {
            String name = it.next();
            reverseHm.put(hm.get(name), name);
        }

        // The tables are shared static state, so they are wrapped read-only. Each name maps to a
        // distinct category, so the reverse table stays one-to-one.
        categoriesByName = Collections.unmodifiableMap(hm);
        namesByCategory = Collections.unmodifiableMap(reverseHm);
    }

    @Override
    public Category b(g_2 json, Type typeOfT, f_2 context) throws JsonParseException {
        Category category;
        // Names outside the table become UNKNOWN instead of failing the parse, so new server
        // categories still load.
        if (categoriesByName.containsKey(json.g())) {
            category = categoriesByName.get(json.g());
        } else {
            category = Category.UNKNOWN;
        }
        return category;
    }

    @Override
    public g_2 a(Category src, Type typeOfSrc, k_2 context) {
        // A category missing from the reverse table looks up null here.
        return new j_2(namesByCategory.get(src));
    }
}
