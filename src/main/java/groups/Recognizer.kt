package groups

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase

/**
 * Picker of the top-level group the home page shows: a list of the top-level groups; choosing one
 * tells the listener its id.
 */
class Recognizer : DialogFragment() {

    interface ActionType {
        fun onGroupChanged(groupId: Long)
    }

    private var listener: ActionType? = null

    fun setListener(listener: ActionType?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val groups = AppDatabase.shared().groupModel().getTopLevelGroups()
        val names = groups.map { it.name ?: "" }.toTypedArray()
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.group_changer_title)
            .setItems(names) { _, which ->
                groups[which].groupId?.let { listener?.onGroupChanged(it) }
            }
            .create()
    }

    object Builder {
        fun create(): Recognizer = Recognizer()
    }
}
