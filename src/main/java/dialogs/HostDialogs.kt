package dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import listeners.DialogDismissListener
import state.DialogType
import types.UploadType

/**
 * Dialogs the host activities show. Button clicks go back to the host activity through the
 * listener interfaces declared here.
 */

private const val ARG_TITLE = "title"
private const val ARG_MESSAGE = "message"
private const val ARG_POSITIVE = "positive"
private const val ARG_NEGATIVE = "negative"
private const val ARG_NEUTRAL = "neutral"
private const val ARG_TYPE = "dialog_type"
private const val ARG_ITEMS = "items"

/**
 * A dialog with up to three buttons. Each click is reported with the dialog's [DialogType] to the
 * host activity when it is a [ButtonListener].
 */
class SimpleDialog : DialogFragment() {

    interface ButtonListener {
        fun onPositiveButtonClicked(dialog: DialogInterface, dialogType: DialogType)
        fun onNegativeButtonClicked(dialog: DialogInterface, dialogType: DialogType)
        fun onNeutralButtonClicked(dialog: DialogInterface, dialogType: DialogType)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val type = args.getSerializable(ARG_TYPE) as DialogType
        val listener = activity as? ButtonListener
        val builder = AlertDialog.Builder(requireActivity())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
        args.getString(ARG_POSITIVE)?.let { label ->
            builder.setPositiveButton(label) { d, _ -> listener?.onPositiveButtonClicked(d, type) }
        }
        args.getString(ARG_NEGATIVE)?.let { label ->
            builder.setNegativeButton(label) { d, _ -> listener?.onNegativeButtonClicked(d, type) }
        }
        args.getString(ARG_NEUTRAL)?.let { label ->
            builder.setNeutralButton(label) { d, _ -> listener?.onNeutralButtonClicked(d, type) }
        }
        return builder.create()
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String?, message: String?, positive: String?, negative: String?,
                        neutral: String?, type: DialogType?): DialogFragment = SimpleDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_POSITIVE, positive)
                putString(ARG_NEGATIVE, negative)
                putString(ARG_NEUTRAL, neutral)
                putSerializable(ARG_TYPE, type)
            }
        }
    }
}

/** Titled message with an OK button. */
open class TitledDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireActivity())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String?, message: String?): DialogFragment =
            create(TitledDialog(), title, message)

        internal fun create(dialog: DialogFragment, title: String?, message: String?): DialogFragment =
            dialog.apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                }
            }
    }
}

/** An error message with an OK button. */
class ErrorDialog : TitledDialog() {
    companion object {
        @JvmStatic
        fun newInstance(message: String?): DialogFragment =
            create(ErrorDialog(), DialogStrings.errorTitle(), message)
    }
}

/** A plain message with an OK button. */
class MessageDialog : TitledDialog() {
    companion object {
        @JvmStatic
        fun newInstance(message: String?): DialogFragment = create(MessageDialog(), null, message)
    }
}

private object DialogStrings {
    fun errorTitle(): String =
        com.seltetor.cheetahdirectoryandroidlib.DCApplication.instance.getString(R.string.dialog_error_title)
}

/**
 * The one-time information shown when the navigation screen first opens. Its dismissal is reported
 * to the host activity when it is a [DialogDismissListener].
 */
class InfoDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.info_dialog_title)
            .setMessage(R.string.info_dialog_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? DialogDismissListener)?.onDialogDismissed(this)
    }
}

/**
 * Lets the user pick one of several contacts matching the login. The chosen position goes to the
 * host activity when it is a [PickerListener].
 */
class ContactPickerDialog : DialogFragment() {

    interface PickerListener {
        fun onUserSelected(dialog: DialogFragment, position: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = requireArguments().getStringArray(ARG_ITEMS) ?: emptyArray()
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.contact_picker_title)
            .setItems(items) { _, which -> (activity as? PickerListener)?.onUserSelected(this, which) }
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(contacts: List<ContactAndProps>?, method: String?): DialogFragment =
            ContactPickerDialog().apply {
                val names = contacts.orEmpty().map { cp ->
                    listOfNotNull(cp.contact?.firstName, cp.contact?.lastName).joinToString(" ")
                }
                arguments = Bundle().apply {
                    putStringArray(ARG_ITEMS, names.toTypedArray())
                    putString(ARG_MESSAGE, method)
                }
            }
    }
}

/** Theme colours of the host changed. */
class ColorResolver private constructor() {
    interface ColorListener {
        fun onColorsChanged()
    }
}

/** Callbacks of the application chooser and of the terms dialog, answered by the host. */
class ContactAndPropsHandler private constructor() {
    interface ContactListener {
        fun onApplicationChosen(dialog: DialogFragment, application: RApplication)
        fun onTermsButtonClicked(button: TermsDialogFragment.TermsButton, uploadType: UploadType)
    }
}

/** Services the navigation host offers to the feed and calendar screens. */
class FragmentType private constructor() {
    interface Listener {
        fun openComments(item: AppSubItem)
        fun getCurrentContactId(): Long?
        fun openFilePicker(isExternal: Boolean)
        fun onBackStackPop()
        fun shareDatabase()
        fun getHostActivity(): AppCompatActivity
    }
}
