/*
 * Check-in screen without a map that sends check-in or check-out requests and needs a beacon in
 * place of a distance check. When no code is entered and no beacon is known, onManualCodeSubmitted
 * blocks any item that requires a beacon and shows an info dialog; otherwise it sends the same
 * CheckInRequest as the map screen. bindViews starts a pulsing animation, and isLocationEnabled
 * reports the pulsing flag.
 */
package app.checkin

import android.os.Bundle
import android.view.KeyEvent

import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.utils.CheckAction

import pl.bclogic.pulsator4droid.library.PulsatorLayout

import app.homepage.CheckInRequest
import state.DialogType
import state.FragmentState
import state.FragmentType

class CheckInMaplessFragment : CheckInMapBaseFragment<FragmentState>() {

    /**
     * Value that isLocationEnabled returns.
     */
    private var pulsing = false

    /**
     * Returns without action if there is no item or controller. The beacon check applies only when
     * there is no code and no beacon.
     */
    override fun onManualCodeSubmitted(code: String?) {
        val item = checkInItem ?: return
        val app = controller ?: return
        val action = CheckAction.fromCheckInItem(checkInItem!!)

        if (code == null && beacon == null) {
            val beaconRequired = item.isBeaconRequired(action)
            if (beaconRequired) {
                app.showDetails(
                    getString(R.string.beacon_required_title),
                    getString(R.string.beacon_required_msg),
                    getString(R.string.dialog_get_ok_btn),
                    null,
                    null,
                    DialogType.CHECKIN_INFO
                )
                return
            }
        }

        // The request is CheckOut when the item is already checked in, otherwise CheckIn.
        initDialog()

        val request = CheckInRequest(
            getName(),
            checkInItem!!,
            location,
            beacon,
            code,
            app.sessionContactId,
            app.token,
            if ((checkInItem!!.is_checked_in)) CheckAction.CheckOut else CheckAction.CheckIn,
            checkInItem!!.type,
            null,
            token
        )
        app.startTask(request)
    }

    override fun createStateWrapper(): FragmentState {
        return FragmentState()
    }

    /**
     * Starts the pulsator after the base class binds its views; requireView throws if the view
     * does not exist yet.
     */
    override fun bindViews() {
        super.bindViews()
        requireView().apply {
            val pulsator = findViewById<PulsatorLayout>(R.id.pulsator)
            pulsator.start()
        }
    }

    override fun getFragmentType(): FragmentType {
        return FragmentType.CheckInMapless
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_checkin_mapless
    }
    override fun isLocationEnabled(): Boolean {
        return pulsing
    }

    override fun getScreenName(): String {
        return "Check In Details"
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    companion object {
        /**
         * Stores both ids in the fragment arguments, matching the keys used by the map screen.
         */
        fun newInstance(applicationId: Long, registrationId: Long): CheckInMaplessFragment {
            val dataBundle = Bundle()
            dataBundle.putLong("registrationId", registrationId)
            dataBundle.putLong("applicationId", applicationId)

            val fragment = CheckInMaplessFragment()
            fragment.arguments = dataBundle
            return fragment
        }
    }
}
