package utils

import android.content.Context
import com.seltetor.cheetahdirectoryandroidlib.DCApplication

/**
 * Titles of the navigation screens.
 */
object AppLog {

    /**
     * The title is the app's name; the subtitle is the signed-in contact's name, or null before a
     * profile is stored.
     */
    @JvmStatic
    fun loadTitles(context: Context): Pair<String?, String?> {
        val app = context.applicationContext as? DCApplication ?: DCApplication.instance
        val contact = app.contact?.contact
        val name = listOfNotNull(contact?.firstName, contact?.lastName).joinToString(" ")
        return Pair(app.appTitle, name.ifEmpty { null })
    }
}
