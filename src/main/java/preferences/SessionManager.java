package preferences;

import android.content.Context;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Directory API client settings (connection/read timeouts in ms, analytics key): the system
 * property "directory.&lt;name&gt;" if set, else the string resource of that name. Values are
 * cached once read.
 */
public final class SessionManager {

    private static final String[] PARAMS = {"api_connection_timeout", "api_read_timeout", "flurry_key"};
    private static final Map<String, String> params = new ConcurrentHashMap<>();

    private SessionManager() {
    }

    /** Loads every setting; fails on the first one that is missing. */
    public static void initialize(Context context) throws CheetahException {
        for (String name : PARAMS) {
            loadParamExt(context, name);
        }
    }

    public static void prepare(Context context) throws CheetahException {
        initialize(context);
    }

    public static String loadParamExt(Context context, String name) throws CheetahException {
        String value = params.get(name);
        if (value != null) {
            return value;
        }
        value = System.getProperty("directory." + name);
        if (value == null) {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id == 0) {
                throw new CheetahException("Missing setting " + name);
            }
            value = context.getString(id);
        }
        params.put(name, value);
        return value;
    }

    /** The analytics key, or null when it is not configured. */
    public static String getFlurryKey() {
        try {
            return loadParamExt(DCApplication.getInstance(), "flurry_key");
        } catch (CheetahException e) {
            return null;
        }
    }
}
