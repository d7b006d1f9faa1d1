/*
 * A wizard step takes a login code from the user and starts a RegisterUserTask with it and the
 * stored activation code and method. It then acts on the ActivationEvent that comes back: it shows
 * an error, or opens a ContactPickerDialog when the response carries contacts, or on success
 * stores the contact id and token, marks activation, opens SendUserDataIntentService and requests
 * a full sync. Picking a contact reruns activate with the saved code plus that contact's id and
 * first group id. The code and contact list survive configuration changes through
 * packNonConfigurationData and loadNonConfigurationData.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group
import com.seltetor.cheetahdirectoryandroidlib.service.SendUserDataIntentService
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper.EventType
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException
import state.DialogType
import state.FragmentType
import state.NonConfigurationState
import core.resolveColor
import dialogs.ContactPickerDialog
import dialogs.SimpleDialog
import app.launcher.DialogUtils
import activation.ActivationData
import app.homepage.RegisterUserTask
import preferences.PreferencesManager
import preferences.SessionManager
import tasks.ActivationEvent
import tasks.ResultType
import tasks.TaskResult

class ActivationFragment : WizardStepFragment(), View.OnKeyListener {
    /**
     * Contacts from the last response; onUserSelected indexes this list by the picker position.
     */
    private var contacts: List<ContactAndProps>? = null
    /**
     * Kept so that a later error can dismiss an open contact picker.
     */
    private var codeDialog: DialogFragment? = null
    /**
     * Holds the last code passed to activate, so onUserSelected can resend it after a contact is
     * picked.
     */
    private var phoneNumber: String? = null
    private var authView: EditText? = null
    private var authInput: EditText? = null
    private val activationPrefs = PreferencesManager()

    /**
     * Only afterTextChanged does work: one or more characters give the next button the enabled
     * colour, and an empty field gives the disabled colour.
     */
    private val buttonColorWatcher: TextWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // The button may be null here
                val nb = nextButton ?: return
                if (s.isNotEmpty()) {
                    nb.setTextColor(resolveColor(R.color.enabled_button))
                } else {
                    nb.setTextColor(resolveColor(R.color.disabled_button))
                }
            }
        }

    override fun getProgressMessageId(): Int = R.string.register_waiting

    override fun onTaskCompleted(result: TaskResult) {
        // Only activation results are handled; any other task result reaching this step is
        // ignored.
        if (result.type === ResultType.Activation) {
            handleActivationResult(result as ActivationEvent)
        }
    }

    protected override fun onNextClicked() {
        // The keyboard is hidden only when the button is clickable, but submitInput runs either
        // way and drops blank text itself.
        if (nextButton.isClickable) {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(authInput?.windowToken, 0)
        }
        submitInput()
    }

    /**
     * Returns true for IME_ACTION_NEXT even when nothing was submitted, which marks the action as
     * consumed; every other action returns false.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        var result = false
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // The attach checks keep requireActivity from throwing when the action arrives after
            // the fragment has left its activity.
            if (nextButton.isClickable && lifecycleActivity != null && isAdded) {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(authInput?.windowToken, 0)
                onNextClicked()
            }
            result = true
        }
        return result
    }

    private fun onPrevClick(view: View) {
        // Does nothing when controller2 is null or inactive.
        val controller = controller2 ?: return
        if (!controller.isActive) {
            return
        }
        controller.showDetailLoading()
    }

    private fun submitInput() {
        val editText = authInput?.text
        val text = editText.toString()
        // Text made only of characters up to ' ' counts as blank, so "  " starts no task; the
        // untrimmed text is what gets sent.
        if (text.trim { it <= ' ' }.isEmpty()) return
        activate(text, null, null)
    }

    override fun getName(): String = "ActivationFragment"

    override fun getScreenName(): String = "Login Code"

    /**
     * Every path returns false; the branches only choose the feedback. A null, invalid or expired
     * response takes an error path, a response with contacts opens the picker, and otherwise
     * event.isSuccess decides between an error and completion.
     */
    private fun handleActivationResult(event: ActivationEvent): Boolean {
        val ad = event.response
        if (ad == null) {
            val err = resources.getText(R.string.activation_err)
            DialogUtils.showErrorDialog(lifecycleActivity, err,
                "ActivationActivity")
            hideProgressDialog(false)
            AnalyticsHelper.logEvent(EventType.ACTIVATION_FAILED)
            return false
        }
        // Expired data counts as failure even when the response itself is valid.
        if (!ad.isValid || (ad.data as ActivationData).isExpired()) {
            var err: CharSequence? = ad.message
            // An expired code with error code 0 gets its own CODE_EXPIRED dialog instead of the
            // generic error, and it skips the failure analytics event.
            if (ad.errorCode == 0) {
                if (ad.data != null && (ad.data as ActivationData).isExpired()) {
                    val expiredText = resources.getText(R.string.login_code_expired)
                    hideProgressDialog(false)
                    val dialog = SimpleDialog.newInstance(null, expiredText.toString(), "OK",
                        null, null, DialogType.CODE_EXPIRED)
                    dialog.show(parentFragmentManager, "simple")
                    return false
                }
            }
            // Falls back to a generic message when the response carries none.
            if (err == null) err = resources.getText(R.string.feed_parser_unknown_err)

            hideProgressDialog(false)
            AnalyticsHelper.logEvent(EventType.ACTIVATION_FAILED)
            // Error code -117 puts the message in the controller subtitle and shows no dialog. Any
            // other code dismisses an open picker, calls showDetailLoading when the response was
            // valid but expired, and then shows the error dialog.
            if (ad.errorCode == -117) {
                controller?.setSubtitle(err.toString())
                return false
            } else {
                codeDialog?.dismiss()
                if (ad.isValid) {
                    controller2?.showDetailLoading()
                }
            }
            DialogUtils.showErrorDialog(
                lifecycleActivity, err,
                "ActivationActivity"
            )
        } else if ((ad.data as ActivationData).contacts != null) {
            // The user must now choose a contact; onUserSelected picks the chosen entry out of
            // this saved list.
            contacts = (ad.data as ActivationData).contacts
            val method = activationPrefs.activationMethod
            codeDialog = ContactPickerDialog.newInstance(contacts, method)
            hideProgressDialog(false)
            codeDialog?.show(parentFragmentManager, null)
        } else {
            if (!event.isSuccess) {
                val err = resources.getText(R.string.activation_prefs_err)
                DialogUtils.showErrorDialog(
                    lifecycleActivity, err,
                    "ActivationActivity"
                )
                hideProgressDialog(false)
                AnalyticsHelper.logEvent(EventType.ACTIVATION_FAILED)
                return false
            }
            contactId = event.contactId
            authToken = event.token
            // Cached user data is cleared when the new contact id differs from the session contact
            // id; if controller2 is null, the comparison is with null, so a non-null id also
            // clears the cache.
            if (contactId != null && contactId != controller2?.sessionContactId) {
                activationPrefs.clearUserDataCache()
            }
            controller2?.setDetailId(contactId)
            controller2?.setDetailTitle(authToken)
            AnalyticsHelper.logEvent(EventType.ACTIVATION_COMPLETED)
            // The completion steps need both values; if either is missing, the completed event is
            // still logged but the step is not finished.
            if (contactId != null && authToken != null) {
                activationPrefs.markActivated()
                controller2?.openScreen(
                    SendUserDataIntentService::class.java,
                    null
                )
                // With no extras, the sync-reload flag defaults to false; the full sync gets the
                // token, the contact id as a Long and that flag.
                val b = controller2?.extras ?: Bundle()
                val bundle = Bundle()
                bundle.putString("token", authToken)
                bundle.putLong("myContactId", contactId!!.toLong())
                bundle.putBoolean(
                    "sync-reload",
                    b.getBoolean("sync-reload", false)
                )
                SyncHelper.requestFullSync(
                    requireActivity().applicationContext,
                    bundle
                )
                controller2?.finishDetail()
            }
        }
        return false
    }

    private fun activate(code: String, contactId: Long?, contact_group_id: Long?) {
        phoneNumber = code
        // A CheetahException from session preparation is only printed, and activation continues
        // anyway.
        try {
            SessionManager.prepare(lifecycleActivity)
        } catch (e: CheetahException) {
            e.printStackTrace()
        }
        val activationNumber = activationPrefs.activationCode
        val activationMethod = activationPrefs.activationMethod
        showProgressDialog()
        // On the first attempt the contact and group ids are null; after a contact is picked, they
        // come from onUserSelected.
        val ruTask = RegisterUserTask(getName(), code, activationNumber, activationMethod, contactId, contact_group_id)
        controller?.startTask(ruTask)
        AnalyticsHelper.logEvent(EventType.ACTIVATE)
    }

    private fun checkRegistration(): Boolean {
        // Without a stored activation, an info dialog is shown and setupListeners attaches no
        // input listeners.
        if (!activationPrefs.hasActivation()) {
            val err = resources.getText(R.string.activation_need_reg)
            DialogUtils.showInfoDialog(lifecycleActivity, err,
                "ActivationActivity")
            return false
        }
        return true
    }

    override fun loadNonConfigurationData(state: NonConfigurationState?) {
        super.loadNonConfigurationData(state)
        // With null state, contacts and phoneNumber keep their current values.
        if (state != null) {
            contacts = state.savedContacts
            phoneNumber = state.savedCode
        }
    }

    override fun onInfoDialogOkClick(killApp: Boolean) {}

    override fun onInfoDialogGetHelpClick() {}

    override fun onUserSelected(position: Int) {
        val contacts = contacts ?: return
        // position must lie within the contacts saved from the response, because it indexes that
        // list directly.
        val cp = contacts[position]
        var contactGroupId: Long? = null
        // Only the first group of the picked contact is sent; a contact with no groups sends a
        // null group id.
        if ((cp.groups != null) && (cp.groups.size > 0)) {
            val g = contacts[position].groups?.get(0) as Group
            contactGroupId = g.groupId
        }
        // Nothing is sent if no code was saved.
        phoneNumber?.let { activate(it, cp.contactId, contactGroupId) }
    }

    override fun setupListeners(state: NonConfigurationState?) {
        super.setupListeners(state)
        // An unregistered device gets no key, editor or back-button listeners.
        if (!checkRegistration()) return
        authInput?.setOnKeyListener(this)
        // The Enter key and the IME next action both lead to onNextClicked.
        authInput?.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? -> this.onEditorAction(v, actionId, event) }
        val btn: Button = requireView().findViewById<View>(R.id.bt_prev) as Button
        btn.setOnClickListener { view: View -> onPrevClick(view) }
    }

    override fun packNonConfigurationData(): NonConfigurationState {
        val state = super.packNonConfigurationData()
        // Adds the code and contact list to the base state, so a recreated fragment can still
        // resend after a contact is picked.
        state.savedCode = phoneNumber
        state.savedContacts = contacts
        return state
    }

    override fun createStateWrapper(): NonConfigurationState {
        return NonConfigurationState()
    }

    override fun getFragmentType(): FragmentType = FragmentType.Activation

    override fun getLayoutId(): Int = R.layout.fragment_authorization

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        authInput = v.findViewById<View>(R.id.edit_auth) as EditText?
        v.setOnClickListener(null)
        return v
    }

    override fun onKey(view: View, i: Int, keyEvent: KeyEvent): Boolean {
        // Only the down event of Enter or D-pad centre submits, so one press triggers one submit;
        // other keys are left to the view.
        if (keyEvent.action != KeyEvent.ACTION_DOWN) return false
        if (i != KeyEvent.KEYCODE_ENTER && i != KeyEvent.KEYCODE_DPAD_CENTER) return false
        onNextClicked()
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back asks controller2 to show detail loading, and every key, not only back, is reported
        // as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            controller2?.showDetailLoading()
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        // authView is looked up by the same id as authInput; onStop uses it only as the condition
        // for removing the watcher.
        authView = requireView().findViewById<View>(R.id.edit_auth) as EditText
        // Added in onStart and removed in onStop, so each start and stop cycle registers the
        // watcher once.
        authInput?.addTextChangedListener(buttonColorWatcher)
    }

    override fun onStop() {
        if (authView != null) {
            authInput?.removeTextChangedListener(buttonColorWatcher)
        }
        super.onStop()
    }

    companion object
}
