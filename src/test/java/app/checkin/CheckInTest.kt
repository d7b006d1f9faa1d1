/*
 * Robolectric tests that drive the check-in screens against a local directory server started per
 * test through CheckInApp.server. They cover the member's slot list, GPS-gated and beacon-gated
 * check-in, required related accounts, an admin scanning a member code, and the membership card's
 * QR code. Each test signs a user in, shows a fragment on the navigation activity and pumps the
 * main looper with settle. It then asserts on the views and on the attendance the server has
 * recorded, which attendance() reads back from the server's state text. The server is kept in a
 * field so stop() can close the signed-in session and then shut it down after every test.
 */
package app.checkin

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.SurfaceView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.checkin.CheckInApp.OK
import app.checkin.CheckInApp.answerDialog
import app.checkin.CheckInApp.navigation
import app.checkin.CheckInApp.settle
import app.checkin.CheckInApp.shown
import app.checkin.CheckInApp.signIn
import app.checkin.CheckInApp.texts
import com.estimote.coresdk.recognition.packets.Beacon
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.NavigationActivity
import com.seltetor.cheetahdirectoryandroidlib.SignedIn
import com.seltetor.cheetahdirectoryandroidlib.SyncPendingShadow
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.mlkit.common.CameraSourcePreview
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import preferences.PreferencesManager
import server.DirectoryServer
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncPendingShadow::class])
class CheckInTest {
    /**
     * Null until a test builds its server; the ?. in stop() skips the shutdown when none was
     * built.
     */
    private var server: DirectoryServer? = null

    @After fun stop() {
        SignedIn.close()
        server?.stop()
    }

    /** Ben (a member, no slot admin) signed in, on his check-in list. */
    private fun bensList(edit: (String) -> String = { it }): Pair<NavigationActivity, RecyclerView> {
        // edit rewrites the server's data text before it is served, as the beacon and
        // related-account tests do with string replacements; the default leaves it unchanged.
        val s = CheckInApp.server(edit).also { server = it }
        signIn(s, "ben@example.org")
        val nav = navigation()
        nav.showFragment(SelfCheckinFragment.newInstanceForApps("Check In", 10, longArrayOf(103)), "checkin")
        settle(5)
        val list = nav.shown<SelfCheckinFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Waits until the adapter has rows; a missing adapter counts as zero items.
        settle { (list.adapter?.itemCount ?: 0) > 0 }
        // A RecyclerView attaches its row views only when laid out, so the test gives it a
        // 1080x1920 frame; without it row() would find no children.
        list.layout(0, 0, 1080, 1920)
        return nav to list
    }

    /**
     * Looks only at attached children, so a row outside the laid-out frame is not found, and
     * first() throws NoSuchElementException when no row's text contains name.
     */
    private fun row(list: RecyclerView, name: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(name) }

    /**
     * Cuts the state text from registrationId="<id>" to the next </slot>, splits on "<attendance",
     * drops the piece before the first element and keeps each element's attributes up to "/>". For
     * example, ...registrationId="7001">...<attendance contactId="6" in="true"/></slot> gives one
     * entry, contactId="6" in="true"; a slot with no attendance gives an empty list.
     */
    private fun attendance(registrationId: String): List<String> =
        server!!.state().substringAfter("registrationId=\"$registrationId\"").substringBefore("</slot>")
            .split("<attendance").drop(1).map { it.substringBefore("/>") }

    /** A GPS fix, 6 s after the last one (the screen asks for one every 5 s). */
    private fun moveTo(latitude: Double, longitude: Double) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = latitude
        location.longitude = longitude
        location.accuracy = 10f
        // Both timestamps come from the current clocks, so the fix carries the moment it is
        // delivered, after the idle above.
        location.time = System.currentTimeMillis()
        location.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // The Robolectric LocationManager shadow hands the fix to the listeners the screen
        // registered, and settle lets the screen handle it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).simulateLocation(location)
        settle(5)
    }

    @Test fun usersListShowsTheStandInsSlots() {
        val (nav, list) = bensList()
        // The open slot's row ends with its status, while the later slot's row names when check-in
        // opens.
        assertTrue(texts(row(list, "Harbour duty")).endsWith("Check in is open"))
        assertTrue(texts(row(list, "Race briefing")).contains("Check in opens on"))

        // A refresh that the server refuses keeps the stored slots.
        server!!.edit("member", "1006", "contactId", "60")
        nav.shown<SelfCheckinFragment>().onRefresh()
        // The refresh is followed by running the requested sync and pumping the looper, so the
        // refused response has been handled before the database is read.
        SignedIn.runRequestedSync()
        settle(10)
        // 7001 is the same id the attendance checks use for this slot; its stored name surviving
        // shows the refusal did not clear the stored slots.
        assertEquals("Harbour duty", AppDatabase.shared().checkInItemModel().getCheckInItem(7001)?.name)
    }

    @Test fun checkInNeedsTheGpsRangeAndSucceedsInsideIt() {
        // Granted before the screen opens, since this test checks in by GPS fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val (nav, list) = bensList()
        row(list, "Harbour duty").performClick()
        settle(5)
        val map = nav.shown<CheckInMapFragment>().requireView()
        val button = map.findViewById<View>(R.id.check_in_button)

        moveTo(50.8200, -1.1094) // about 2.3 km north of the slot (radius 300 m)
        button.performClick()
        settle(5)
        // The first OK answers the dialog the button opened; answerDialog returns the text of the
        // dialog it answers, so the second call must meet the out-of-range refusal.
        answerDialog(nav, OK)
        assertEquals(nav.getString(R.string.not_in_range_msg), answerDialog(nav, OK))
        // Refused, so the server recorded nothing for the slot.
        assertTrue(attendance("7001").isEmpty())

        // About 2.3 km south of the previous fix; the assertions below expect this one to be
        // inside the slot's range.
        moveTo(50.7995, -1.1090)
        // Cleared so the wait below sees only the toast of this check-in.
        ShadowToast.reset()
        button.performClick()
        settle(5)
        answerDialog(nav, OK)
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(nav.getString(R.string.launcher_checked_in), ShadowToast.getTextOfLatestToast())
        // single() also requires that exactly one attendance was recorded, for contact 6.
        assertTrue(attendance("7001").single().contains("contactId=\"6\" in=\"true\""))
        // After checking in, the map screen offers check-out.
        assertTrue(texts(map).contains(nav.getString(R.string.check_out_button)))
    }

    @Test fun beforeItsWindowASlotShowsItsOpeningTimeAndOnlyTheGrayButton() {
        val (nav, list) = bensList()
        row(list, "Race briefing").performClick()
        settle(5)
        val map = nav.shown<CheckInMapFragment>().requireView()
        // Child 1 of the button frame is the gray button the test name refers to.
        assertEquals(1, map.findViewById<android.widget.ViewAnimator>(R.id.check_button_frame).displayedChild)
        // Formatting the opening-time string with an empty argument and trimming leaves only its
        // fixed words, so the match does not depend on the date; the first argument prints the
        // screen's text on failure.
        assertTrue(texts(map), texts(map).contains(nav.getString(R.string.checkin_opens_at, "").trim()))
    }

    @Test fun withTheNoGpsFeatureTheMaplessScreenRefusesUntilTheRequiredBeaconIsSeen() {
        val (nav, list) = bensList {
            // Inserts an enabled selfCheckInNoGPS feature before the club-news channel and turns
            // on the beacon requirement; replaceFirst changes only the first
            // require_check_in_beacon attribute in the data.
            it.replace("<channel name=\"club-news\"/>", "<feature id=\"6\" name=\"selfCheckInNoGPS\" enabled=\"1\"/><channel name=\"club-news\"/>")
                .replaceFirst("require_check_in_beacon=\"false\"", "require_check_in_beacon=\"true\"")
        }
        row(list, "Harbour duty").performClick()
        settle(5)
        // With that feature the slot opens the mapless screen instead of the map, with no location
        // permission granted.
        val button = nav.shown<CheckInMaplessFragment>().requireView().findViewById<View>(R.id.check_in_button)
        button.performClick()
        settle(5)
        answerDialog(nav, OK)
        // As in the GPS test, the second OK meets the refusal, here for the missing beacon.
        assertEquals(nav.getString(R.string.beacon_required_msg), answerDialog(nav, OK))
        assertTrue(attendance("7001").isEmpty())

        // Reports one beacon as nearby; the test expects it to be the one the slot requires, so
        // the next attempt succeeds.
        DCApplication.instance.getBeaconManager()!!.setNearbyBeacons(
            listOf(Beacon(UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D"), 100, 7, -60)))
        settle(10)
        button.performClick()
        settle(5)
        answerDialog(nav, OK)
        settle { attendance("7001").isNotEmpty() }
        assertTrue(attendance("7001").single().contains("contactId=\"6\" in=\"true\""))
    }

    @Test fun requiredRelatedAccountIsPickedAndCheckedInWithTheUser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Adds a required related account, contact 7, to the signed-in member's data.
        val (nav, list) = bensList { it.replace("<hide work_phone", "<related contactId=\"7\" required=\"yes\"/><hide work_phone") }
        row(list, "Harbour duty").performClick()
        settle(5)
        moveTo(50.7995, -1.1090)
        nav.shown<CheckInMapFragment>().requireView().findViewById<View>(R.id.check_in_button).performClick()
        settle(5)
        answerDialog(nav, OK)
        // With a related account the check-in goes to an account picker first, and nothing is
        // recorded until the picker is confirmed.
        settle { nav.supportFragmentManager.fragments.any { it is SelectCheckInAccountsFragment } }
        assertTrue(attendance("7001").isEmpty())

        val picker = nav.shown<SelectCheckInAccountsFragment>().requireView()
        assertEquals(nav.getString(R.string.self_checkin_accounts_hint_in), picker.findViewById<TextView>(R.id.hint).text.toString())
        val accounts = picker.findViewById<RecyclerView>(R.id.recyclerview)
        accounts.layout(0, 0, 1080, 1500)
        // The first row is the related account's CheckBox, already checked because the account is
        // required.
        val chloe = accounts.getChildAt(0) as CheckBox
        assertEquals("Chloe Dunn", chloe.text.toString())
        assertTrue(chloe.isChecked)
        picker.findViewById<View>(R.id.check_in_button).performClick()
        settle { attendance("7001").size == 2 }
        // Both are recorded, the signed-in member (6) before the related account (7).
        assertEquals(listOf("6", "7"), attendance("7001").map { it.substringAfter("contactId=\"").substringBefore("\"") })
        assertTrue(attendance("7001").all { it.contains("in=\"true\"") })
    }

    @Test fun scannedMemberCodeChecksThatMemberIn() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Registers camera 0 in the shadow so the scanner's preview has a camera to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        server = CheckInApp.server()
        // A different member signs in here, and the admin list is shown instead of the member
        // list.
        signIn(server!!, "anna@example.org")
        val nav = navigation()
        nav.showFragment(SelfCheckInFragment.newInstance("Check In Admin", 10), "admin")
        settle(5)
        val list = nav.shown<SelfCheckInFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerview)
        settle { (list.adapter?.itemCount ?: 0) > 0 }
        list.layout(0, 0, 1080, 1920)
        row(list, "Harbour duty").findViewById<View>(R.id.scan).performClick()
        settle(5)

        val scanner = nav.shown<ScanFragmentHolder>().requireView()
        val preview = scanner.findViewById<CameraSourcePreview>(R.id.firePreview)
        val surface = preview.getChildAt(0) as SurfaceView
        // Robolectric creates no real surface, so the test calls surfaceCreated on each callback
        // registered on the fake holder, copied to a list first; this is what starts the preview.
        shadowOf(surface).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(surface.holder) }
        // Reads the preview's private camera field by reflection to reach the Camera it opened.
        val camera = CameraSourcePreview::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(preview) as Camera
        // Feeds one preview frame, sized to the camera's preview size, showing the code U-6 that
        // the membership card test below shows for the same member.
        shadowOf(camera).invokePreviewCallback(frameShowing("U-6", camera.parameters.previewSize))
        settle { attendance("7001").isNotEmpty() }
        assertTrue(attendance("7001").single().contains("contactId=\"6\" in=\"true\""))
        // The scanner shows its green confirmation after the server has recorded the check-in.
        settle { scanner.findViewById<View>(R.id.green_frame).visibility == View.VISIBLE }
        assertEquals("Checked in: Ben Carter", scanner.findViewById<TextView>(R.id.green_text).text.toString())
    }

    /** A camera frame (NV21) with the QR code of [text] on white. */
    private fun frameShowing(text: String, size: Camera.Size): ByteArray {
        // Leaves a 20-pixel margin on each side of the shorter edge: for a 640x480 preview, side
        // is 440 and the code covers pixels 20 to 459 on both axes.
        val side = minOf(size.width, size.height) - 40
        val qr = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        // NV21 holds a full-size luminance plane followed by interleaved chroma, width*height*3/2
        // bytes in all, 460800 for 640x480; 128 is neutral chroma, so only luminance carries the
        // image.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        // Only the first width*height bytes, the luminance plane, are rewritten.
        for (y in 0 until size.height) for (x in 0 until size.width) {
            val dark = x in 20 until 20 + side && y in 20 until 20 + side && qr[x - 20, y - 20]
            // Luminance 0 is black and 255 white; 255.toByte() is -1 as a signed byte but reads as
            // 255 unsigned.
            frame[y * size.width + x] = if (dark) 0 else 255.toByte()
        }
        return frame
    }

    @Test fun membershipCardEncodesTheUsersId() {
        server = CheckInApp.server()
        signIn(server!!, "ben@example.org")
        val nav = navigation()
        // as the home page's "badge" tile opens it: the ext id the sync stored for the group
        nav.showFragment(QrCodeMembershipCardFragment.create(10, PreferencesManager().getExtUserIdInGroup("10")), "card")
        settle(5)
        val card = nav.shown<QrCodeMembershipCardFragment>().requireView()
        // The card shows its code as a BitmapDrawable, whose pixels are read back as ARGB ints.
        val bitmap = ((card.findViewById<ImageView>(R.id.qrcode)).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Decodes the bitmap with ZXing, so the assertion checks the drawn code itself and not the
        // text beside it.
        val decoded = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals("U-6", decoded.text)
        assertEquals("U-6", card.findViewById<TextView>(R.id.ext_user_id).text.toString())
        assertEquals("Ben Carter", card.findViewById<TextView>(R.id.name).text.toString())
    }
}
