/*
 * Lets the user choose which linked accounts to check in or out for one registration, submits that
 * choice through the controller, and routes the result. newInstance packs the launch values into a
 * Bundle, and readArguments unpacks them into the fields that the view setup and the submit path
 * both use. onStateLoaded wires the views and observes a CheckInItem from the view model; each
 * emission rebinds the account list and the button label. A click builds a CheckInRequest from the
 * selected accounts, and onTaskCompleted passes the CheckInResult to handleCheckInResult.
 * Throughout, fromScanning decides whether the checkedIn argument or the item's own state drives
 * labels and actions.
 */
package app.checkin

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem
import com.seltetor.cheetahdirectoryandroidlib.utils.CheckAction
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.CheckInMapViewModel
import com.estimote.coresdk.recognition.packets.Beacon
import com.google.gson.Gson
import app.homepage.CheckInRequest
import app.launcher.CheckInUtils
import checkin.ui.CheckInAccountAdapter
import app.tasks.CheckInResult
import tasks.TaskResult
import account.CheckInAccount
import java.util.LinkedList
import state.FragmentState
import state.FragmentType

class SelectCheckInAccountsFragment : BaseBeaconFragment<FragmentState>(), View.OnClickListener {

    /**
     * Stays null until the view model emits a non-null item, and submitCheckIn does nothing while
     * it is null.
     */
    private var checkInItem: CheckInItem? = null

    private var code: String? = null
    private var checkedIn: Boolean = false
    private var fromScanning: Boolean = false
    private var applicationId: Long = 0
    private var registrationId: Long = 0
    /**
     * submitCheckIn reads isSelected on these same objects after they have been handed to the
     * adapter.
     */
    private var accounts: Array<CheckInAccount>? = null
    private var extUserId: String? = null
    private var closestBeacon: Beacon? = null

    private var recyclerView: RecyclerView? = null
    private var hintView: TextView? = null
    private var checkInButton: Button? = null
    private var checkInType: CheckAction? = null
    val viewModel: CheckInMapViewModel by viewModels()

    /**
     * A null item only clears checkInItem and leaves the views as they were; every non-null
     * emission builds a new adapter over the same accounts array.
     */
    private fun bindCheckInItem(item: CheckInItem?) {
        checkInItem = item
        if (item == null) return else {
            recyclerView?.adapter = CheckInAccountAdapter(accounts)

            checkInButton?.apply {
                // When scanning, the label comes from the launch argument, not the item: with
                // fromScanning true and checkedIn true, the button reads check out even if the
                // item reports it is not checked in.
                if (fromScanning) {
                    setText(if (checkedIn) R.string.check_out_button else R.string.check_in_button)
                } else {
                    setText(if (item.is_checked_in()) R.string.check_out_button else R.string.check_in_button)
                }
            }

        }
    }

    override fun getFragmentType(): FragmentType {
        return FragmentType.SelectCheckInAccounts
    }

    override fun createStateWrapper(): FragmentState {
        return FragmentState()
    }


    override fun getSubtitle(): String {
        return getString(R.string.checkin_title)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_checkin_account_listing
    }

    override fun onClick(view: View) {
        onCheckInClicked()
    }

    override fun onTaskCompleted(result: TaskResult) {
        dismissPDialog()

        // Any other TaskResult subtype would fail this cast with a ClassCastException.
        handleCheckInResult(result as CheckInResult)
    }

    override fun onStateLoaded(wrapper: FragmentState?) {
        super.onStateLoaded(wrapper)

        checkInButton = requireView().findViewById(R.id.check_in_button)
        hintView = requireView().findViewById(R.id.hint)

        if (fromScanning) {
            hintView?.setText(if (checkedIn) R.string.self_checkin_accounts_hint_out else R.string.self_checkin_accounts_hint_in)
        } else {
            // Outside scanning, the hint follows the requested checkInType, while the button label
            // follows the item's own checked-in state.
            hintView?.setText(if (checkInType == CheckAction.CheckIn) R.string.self_checkin_accounts_hint_in else R.string.self_checkin_accounts_hint_out)
        }
        checkInButton?.setOnClickListener(this)

        recyclerView = requireView().findViewById(R.id.recyclerview)
        recyclerView?.layoutManager = LinearLayoutManager(lifecycleActivity)

        var result: LiveData<CheckInItem?>? = null

        // Scanning uses the admin lookup; both queries take the same registration and application
        // ids.
        if (fromScanning) {
            result = viewModel.getCheckInAdminItem(registrationId, applicationId)
        } else {
            result = viewModel.getCheckInItem(registrationId, applicationId)
        }
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        result?.observe(viewLifecycleOwner) {
            bindCheckInItem(it)
        }
    }

    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)

        arguments?.let {
            // If the key is absent, getString returns null, Gson returns null for null input, and
            // the selection sent later is empty.
            accounts = Gson().fromJson(it.getString("accounts"), Array<CheckInAccount>::class.java)
            code = it.getString("code")
            registrationId = it.getLong("registrationId")
            applicationId = arguments.getLong("applicationId")
            extUserId = arguments.getString("ext_user_id")
            // The cast to a nullable type yields null when the key is missing.
            checkInType = arguments.getSerializable("check_in_type") as CheckAction?
            checkedIn = it.getBoolean("is_checked_in")
            // read but not used
            it.getBoolean("is_checked_out")
            fromScanning = it.getBoolean("is_from_scanning")

            // The key check leaves closestBeacon null when newInstance was given no beacon.
            if (it.containsKey("closest_beacon")) {
                closestBeacon = it.getParcelable("closest_beacon")
            }
        }
    }

    private fun onCheckInClicked() {
        submitCheckIn()
    }

    private fun submitCheckIn() {
        checkInItem?.let { item ->
            initDialog()
            // Only accounts flagged isSelected are sent, in their array order.
            val result: MutableList<CheckInAccount> = LinkedList()
            accounts?.forEach {
                if (it.isSelected) {
                    result.add(it)
                }
            }
            controller?.also {
                it.startTask(
                        CheckInRequest(
                                name,
                                item,
                                location,
                                closestBeacon,
                                code,
                                it.sessionContactId,
                                it.token,
                                checkInType,
                                item.type,
                                result,
                                extUserId
                        )
                )
            }
        }
    }

    override fun getName(): String {
        return "SelectCheckInAccounts"
    }

    /**
     * Always reports the key as unhandled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }


    fun handleCheckInResult(result: CheckInResult) {
        if (result.isSuccessful) {
            if (fromScanning) {
                // When scanning, the action is the opposite of the launch state: checkedIn true
                // gives CheckOut, false gives CheckIn.
                CheckInUtils.handleCheckAction(controller, if (checkedIn) CheckAction.CheckOut else CheckAction.CheckIn, checkInItem?.type)
            } else {
                // Otherwise the action reported by the server result is used.
                CheckInUtils.handleCheckAction(controller, result.action, checkInItem?.type)
            }
            controller?.showLoading()
        } else {
            // Failures pass the result's action, message and error code through unchanged.
            CheckInUtils.handleCheckInError(
                    controller,
                    result.action,
                    result.message,
                    result.errorCode
            )
        }
    }

    companion object {
        fun newInstance(
                accounts: Array<CheckInAccount>?,
                code: String?,
                applicationId: Long,
                registrationId: Long,
                closestBeacon: Beacon?,
                extUserId: String?,
                checkInType: CheckAction?,
                checkedIn: Boolean,
                checkedOut: Boolean,
                fromScanning: Boolean
        ): SelectCheckInAccountsFragment {
            val args = Bundle()
            // Gson writes a null array as the JSON literal null, which readArguments parses back
            // to null.
            args.putString("accounts", Gson().toJson(accounts))
            args.putString("code", code)
            args.putBoolean("is_checked_in", checkedIn)
            args.putBoolean("is_checked_out", checkedOut)
            args.putBoolean("is_from_scanning", fromScanning)
            args.putLong("applicationId", applicationId)
            args.putLong("registrationId", registrationId)
            args.putString("ext_user_id", extUserId)
            args.putSerializable("check_in_type", checkInType)

            // The beacon is added only when present, which matches the containsKey check in
            // readArguments.
            closestBeacon?.apply {
                args.putParcelable("closest_beacon", closestBeacon)
            }

            return SelectCheckInAccountsFragment().apply {
                arguments = args
            }
        }
    }
}
