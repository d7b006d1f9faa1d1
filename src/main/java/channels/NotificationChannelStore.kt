package channels

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NotificationChannel

/**
 * The notification channels the server defined, as the last sync delivered them. Kept in the app's
 * preferences, so the push handler can read them outside a sync.
 */
object NotificationChannelStore {
    private const val PREFS = "notification_channels"
    private const val KEY = "channels_json"

    private fun prefs() = DCApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun setChannels(channels: List<NotificationChannel>?) {
        prefs().edit().putString(KEY, Gson().toJson(channels.orEmpty())).apply()
    }

    @JvmStatic
    fun getChannels(): List<NotificationChannel> {
        val json = prefs().getString(KEY, null) ?: return emptyList()
        val type = object : TypeToken<List<NotificationChannel>>() {}.type
        return Gson().fromJson<List<NotificationChannel>>(json, type) ?: emptyList()
    }
}
