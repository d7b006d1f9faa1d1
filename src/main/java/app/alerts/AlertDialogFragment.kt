/*
 * Shows one popup alert stored in Realm as a dialog that the back key and outside touches cannot
 * close, with an agree button and, for dismissible alerts, a snooze button. newInstance copies the
 * alert's texts and primary key into the arguments, and onViewCreated fills the layout from them.
 * onCreate loads the alert by that key from the fragment's own Realm instance, which is opened at
 * construction and closed in onDestroy, and publishes it as AlertPopupManager.currentAlert. The
 * button handlers reload the alert, dismiss the dialog and report the choice to the listener,
 * which is the host activity when it implements AlertActionListener.
 */
package app.alerts

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertRM
import io.realm.Case
import io.realm.Realm

class AlertDialogFragment() : DialogFragment() {
    /**
     * Called after a button press with the alert reloaded from Realm; neither callback runs if the
     * alert's row can no longer be found.
     */
    interface AlertActionListener {
        fun onAlertAgreed(alert: AlertRM)
        fun onAlertSnoozed(alert: AlertRM)
    }

    companion object {
        /**
         * Only the texts, the key and the flag go into the Bundle, so a recreated fragment can
         * rebuild its view and find the alert again by key. A null description is stored as an
         * empty string.
         */
        fun newInstance(
            alert: AlertRM,
            isDismissible: Boolean
        ): AlertDialogFragment {
            val args = Bundle()
            args.putString("key_title_text", alert.title)
            args.putString("key_msg_text", alert.desc ?: "")
            args.putString("key_ok_text", alert.agreeButtonTxt)
            args.putString("key_snooze_text", alert.snoozeButtonTxt)
            args.putString("key_alert_pk", alert.pk)
            args.putBoolean("key_is_dismissible", isDismissible)

            val fragment = AlertDialogFragment()
            // Without this, back presses and outside touches would close the dialog; with it, only
            // the buttons dismiss it.
            fragment.setCancelable(false)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Opened on the thread that constructs the fragment and closed in onDestroy; alerts returned
     * by loadAlert are read through this instance.
     */
    private val realm: Realm = Realm.getDefaultInstance()
    var listener: AlertActionListener? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // check subclassing
        val activity = this.activity
        if (activity != null) {
            // Replaces any listener assigned earlier, with null when the activity does not
            // implement AlertActionListener, in which case the buttons only dismiss.
            listener = activity as? AlertActionListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val alert = loadAlert()
        // May be null when no row matches the key; AlertPopupManager checks this field before
        // opening another popup.
        AlertPopupManager.currentAlert = alert
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // ColorDrawable(0) is fully transparent, so only the layout's own background is visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))

        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_popup_alert, container)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getString with a default returns the default both when the key is absent and when
        // the stored value is null, so a null button text falls back to the string resource.
        val okButtonTxt = requireArguments().getString("key_ok_text", getString(R.string.label_ok))
        val snoozeButtonTxt = requireArguments().getString("key_snooze_text", getString(R.string.label_snooze))
        val title = requireArguments().getString("key_title_text") ?: ""
        val msg = requireArguments().getString("key_msg_text") ?: ""
        val isDismissible = requireArguments().getBoolean("key_is_dismissible", false)

        val tvTitle = view.findViewById<AppCompatTextView>(R.id.tv_title)
        val tvMsg = view.findViewById<AppCompatTextView>(R.id.tv_message)
        tvTitle.text = title
        tvMsg.text = msg

        val btnOk = view.findViewById<AppCompatButton>(R.id.btn_ok)
        val btnSnooze = view.findViewById<AppCompatButton>(R.id.btn_snooze)
        btnOk.text = okButtonTxt
        btnOk.setOnClickListener { view1: View -> this.onOkClicked(this, view1) }

        // A non-dismissible alert hides snooze entirely, which leaves the agree button as the only
        // way to close the dialog.
        if (isDismissible) {
            btnSnooze.text = snoozeButtonTxt
            btnSnooze.setOnClickListener { view2: View -> this.onSnoozeClicked(this, view2) }
        } else {
            btnSnooze.visibility = View.GONE
        }
    }

    /**
     * Matches pk case-insensitively and returns the first match, or null when the argument is
     * missing or no row matches.
     */
    private fun loadAlert(): AlertRM? {
        val alertId = arguments?.getString("key_alert_pk")
        return realm.where(AlertRM::class.java)
            .equalTo("pk", alertId, Case.INSENSITIVE)
            .findFirst()
    }

    /**
     * If the alert is no longer found, the dialog stays open and no callback runs.
     */
    private fun onOkClicked(f: AlertDialogFragment, view: View) {
        val alert = f.loadAlert()
        if (alert != null) {
            f.dismiss()
            f.listener?.onAlertAgreed(alert)
        }
    }

    /**
     * Unlike the agree path, the dialog closes even when the alert can no longer be loaded; only
     * the callback depends on finding it.
     */
    private fun onSnoozeClicked(f: AlertDialogFragment, view: View) {
        f.dismiss()
        val alert = f.loadAlert()
        if (alert != null) {
            f.listener?.onAlertSnoozed(alert)
        }
    }
}
