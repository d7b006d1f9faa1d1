/*
 * Builds the wizard's info dialog from the arguments set by newInstance, so the message and flag
 * survive the fragment being recreated. Button taps go to the host activity through
 * DialogResultCallbacks.
 */
package org.rallario.members

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.seltetor.cheetahdirectoryandroidlib.R
import listeners.DialogResultCallbacks

/**
 * The registration wizard's info dialog. OK reports back to the host activity with the
 * action-requested flag; a message that needs no action (an error) also offers "Get help".
 */
class InfoMessageDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the dialog was created without newInstance, because then it has no arguments.
        val args = requireArguments()
        val actionRequested = args.getBoolean(ARG_ACTION)
        // If the activity does not implement DialogResultCallbacks, no callback runs and the
        // buttons only close the dialog.
        val host = activity as? DialogResultCallbacks
        val builder = AlertDialog.Builder(requireActivity())
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                host?.onDialogPositiveResult(this, actionRequested)
            }
        if (!actionRequested) {
            builder.setNegativeButton(R.string.registration_get_help) { _, _ ->
                host?.onDialogNegativeResult(this, actionRequested)
            }
        }
        return builder.create()
    }

    companion object {
        private const val ARG_MESSAGE = "message"
        private const val ARG_ACTION = "action_requested"

        /**
         * The flag decides both the callbacks' argument and whether the "Get help" button appears
         * at all.
         */
        fun newInstance(message: String, actionRequested: Boolean): InfoMessageDialog =
            InfoMessageDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_MESSAGE, message)
                    putBoolean(ARG_ACTION, actionRequested)
                }
            }
    }
}
