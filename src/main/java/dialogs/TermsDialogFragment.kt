package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.seltetor.cheetahdirectoryandroidlib.R
import preferences.PreferencesManager
import types.UploadType

/**
 * Terms of use shown before the first upload to a feed. OK records that the terms were accepted;
 * either button is reported, with the upload it was shown for, to the host activity
 * (ContactAndPropsHandler.ContactListener), which hands it to the current screen.
 */
class TermsDialogFragment : DialogFragment() {

    enum class TermsButton {
        OK,
        CANCEL
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val uploadType = requireArguments().getSerializable(ARG_UPLOAD_TYPE) as UploadType
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.terms_title)
            .setMessage(R.string.terms_message)
            .setPositiveButton(R.string.terms_accept) { _, _ ->
                PreferencesManager().setShowTermsAndConditions(false)
                report(TermsButton.OK, uploadType)
            }
            .setNegativeButton(R.string.dialog_get_cancel_btn) { _, _ -> report(TermsButton.CANCEL, uploadType) }
            .create()
    }

    private fun report(button: TermsButton, uploadType: UploadType) {
        (activity as? ContactAndPropsHandler.ContactListener)?.onTermsButtonClicked(button, uploadType)
    }

    companion object {
        private const val ARG_UPLOAD_TYPE = "upload_type"

        @JvmStatic
        fun create(uploadType: UploadType): TermsDialogFragment {
            val fragment = TermsDialogFragment()
            fragment.arguments = Bundle().apply { putSerializable(ARG_UPLOAD_TYPE, uploadType) }
            return fragment
        }
    }
}
