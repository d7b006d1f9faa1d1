package appbase

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase

/**
 * Base of the view models that read Room: the application's database as db.
 */
open class AppViewModel(application: Application) : AndroidViewModel(application) {

    val db: AppDatabase
        get() = AppDatabase.shared()
}
