/*
 * Wraps a DialogFragment that shows the rating prompt: the wrapper holds the texts, padding,
 * cancelable flag and listener, and the fragment reads them from its owner each time it builds its
 * dialog. show creates and tags a new fragment, while restore finds the tagged fragment after the
 * activity is rebuilt and binds this wrapper to it, so the setters must run before show or
 * restore. hide dismisses the fragment and forgets it.
 */
package rating

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.seltetor.cheetahdirectoryandroidlib.R

/**
 * The "rate this app" prompt. "Rate" opens the app's store page; "Later" and "Help" are answered by
 * the [RateListener]. The wrapper is rebuilt with the activity; [restore] re-attaches it to a dialog
 * that survived recreation.
 */
class RateDialog(private val activity: Activity) {

    interface RateListener {
        fun onRateLater()
        fun onHelpClicked()
        fun hideRateDialog()
    }

    /**
     * Left, top, right and bottom in dp; the fragment multiplies each by the display density, so
     * 16 at density 2.0 becomes 32 px.
     */
    private var padding = IntArray(4)
    private var cancelable = true
    private var listener: RateListener? = null
    private var title: String? = null
    private var message: String? = null
    private var positiveText: String? = null

    /** The dialog fragment on screen, if any. */
    var dialog: RateDialogFragment? = null
        private set

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding = intArrayOf(left, top, right, bottom)
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun setListener(listener: RateListener?) {
        this.listener = listener
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setPositiveButtonText(text: String?) {
        positiveText = text
    }

    /**
     * The activity must be a FragmentActivity; any other Activity fails this cast with
     * ClassCastException when the dialog is shown or restored.
     */
    private val fragmentManager
        get() = (activity as FragmentActivity).supportFragmentManager

    fun show() {
        val fragment = RateDialogFragment()
        fragment.isCancelable = cancelable
        // The owner is bound before showing, so the fragment can read the texts when it builds its
        // dialog.
        bind(fragment)
        fragment.show(fragmentManager, TAG)
    }

    /** Binds to the dialog restored with the activity, or shows it again. */
    fun restore() {
        val existing = fragmentManager.findFragmentByTag(TAG) as? RateDialogFragment
        if (existing != null) bind(existing) else show()
    }

    fun hide() {
        // Allowing state loss lets the dialog be dismissed even after the activity has saved its
        // state.
        dialog?.dismissAllowingStateLoss()
        dialog = null
    }

    /** The user chose "Later": the prompt goes away and is offered again on a later first entrance. */
    fun remindLater() {
        hide()
    }

    private fun bind(fragment: RateDialogFragment) {
        fragment.owner = this
        dialog = fragment
    }

    private fun openStorePage() {
        val pkg = activity.packageName
        try {
            // The store app's market link is tried first; if no activity handles it, the same
            // package page is opened as a web address.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
        }
    }

    class RateDialogFragment : DialogFragment() {
        /**
         * Held only in memory, so a fragment the system recreates has no owner until restore binds
         * it; a dialog built without an owner has no title or message, shows the default positive
         * text, and its buttons do nothing.
         */
        internal var owner: RateDialog? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val rate = owner
            val density = resources.displayMetrics.density
            val text = TextView(requireContext()).apply {
                text = rate?.message
                rate?.padding?.let { p ->
                    setPadding((p[0] * density).toInt(), (p[1] * density).toInt(),
                        (p[2] * density).toInt(), (p[3] * density).toInt())
                }
            }
            return AlertDialog.Builder(requireActivity())
                .setTitle(rate?.title)
                .setView(text)
                .setPositiveButton(rate?.positiveText ?: getString(R.string.rate_positive_btn)) { _, _ ->
                    owner?.openStorePage()
                }
                .setNegativeButton(R.string.rate_later_btn) { _, _ -> owner?.listener?.onRateLater() }
                .setNeutralButton(R.string.rate_help_btn) { _, _ -> owner?.listener?.onHelpClicked() }
                .create()
        }
    }

    companion object {
        private const val TAG = "rate_dialog"
    }
}
