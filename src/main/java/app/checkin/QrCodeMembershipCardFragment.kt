/*
 * Shows a QR code membership card made from the ext_user_id argument. Below it are a name line
 * from the controller's title and selected name, and the raw id text. create packs the group id
 * and external id into the arguments. onStateLoaded binds the three views and renders the code
 * from those arguments.
 */
package app.checkin

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import app.base.fragment.CheetahFragment
import state.FragmentState
import state.FragmentType
import tasks.TaskResult
import net.glxn.qrgen.android.QRCode

class QrCodeMembershipCardFragment : CheetahFragment<FragmentState>() {
    companion object {
        /**
         * Builds the argument bundle that carries the fragment title.
         *
         * @param title the value for the title of the fragment.
         * @return the argument bundle.
         */
        @JvmStatic
        fun createArguments(title: String?): Bundle {
            return CheetahFragment.createTitleArguments(title)
        }

        /**
         * The title comes from the membership_card_qr string resource; groupId and ext_user_id go
         * into the arguments.
         */
        fun create(groupId: Long, ext_user_id: String?): QrCodeMembershipCardFragment {
            val bundle = createArguments(DCApplication.instance.getString(R.string.membership_card_qr))
            val fragment = QrCodeMembershipCardFragment()
            bundle.putLong("groupId", groupId)
            bundle.putString("ext_user_id", ext_user_id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read from the arguments on each access; null when there are no arguments or no such key.
     */
    private val extUserId: String?
        get() {
            arguments?.run {
                return this.getString("ext_user_id")
            }
            return null
        }

    private var qrCodeImage: ImageView? = null
    private var nameView: TextView? = null
    private var extUserIdView: TextView? = null

    override fun getName(): String {
        return "QRCodeMCFragment"
    }

    override fun getScreenName(): String {
        return "QR Code"
    }

    override fun getFragmentType(): FragmentType {
        return FragmentType.QRCodeMembershipCard
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_qrmc
    }

    override fun createStateWrapper(): FragmentState = FragmentState()

    override fun onTaskCompleted(result: TaskResult) {}

    override fun onStateLoaded(state: FragmentState?) {
        super.onStateLoaded(state)
        qrCodeImage = requireView().findViewById(R.id.qrcode)
        nameView = requireView().findViewById(R.id.name)
        extUserIdView = requireView().findViewById(R.id.ext_user_id)

        val extUserId = extUserId

        // QRGen encodes the id string into a bitmap. With a null id the bitmap is null, so
        // setImageBitmap leaves the image empty.
        val bitmap = extUserId?.let { QRCode.from(it).bitmap() }

        qrCodeImage?.setImageBitmap(bitmap)
        nameView?.text = controller?.titleText + " " + controller?.selectedName
        extUserIdView?.text = extUserId
    }

    /**
     * Returning false leaves every key event for other handlers.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
