/*
 * Drives PermissionsDialogFragment inside a NavigationActivity opened by the SignedIn helper, for
 * the fine location permission. Each step uses the three helpers in the same order: find the
 * location row, press its button, answer the request through the activity's shadow, then read
 * which of the four status views are visible. The test checks that a first denial leaves only the
 * ask-again button. It then checks that a second denial leaves only the denied text, after which
 * getUngrantedPermissions stops listing location.
 */
package com.seltetor.cheetahdirectoryandroidlib

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import permissions.ui.PermissionsDialogFragment

/** The permissions explainer: a row asks, a denial offers to ask again, a second denial only says denied. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SyncPendingShadow::class])
class PermissionsTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = SignedIn.startServer()
        @AfterClass @JvmStatic fun down() = SignedIn.stopServer()
        private const val LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
    }

    /**
     * Ends the activities each test opened through SignedIn, so the next test starts without this
     * test's host.
     */
    @After fun close() = SignedIn.close()

    private fun row(dialog: PermissionsDialogFragment): View {
        // Only the RecyclerView's current children are searched, so the location row must be laid
        // out. first throws NoSuchElementException if no child has the title "Access fine
        // location".
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_title).text == "Access fine location" }
    }

    /**
     * The result keeps the order of the id list, so a row showing only the ask-again button gives
     * listOf(R.id.bt_denied).
     */
    private fun shown(row: View) = listOf(R.id.bt_continue, R.id.bt_denied, R.id.tv_denied, R.id.tv_granted)
        .filter { row.findViewById<View>(it).visibility == View.VISIBLE }

    private fun answer(nav: NavigationActivity, result: Int) {
        // Checks that the press asked for location alone. A grant is also recorded on the
        // application shadow so later permission checks see it; a denial leaves the permission
        // ungranted.
        val request = shadowOf(nav).lastRequestedPermission
        assertEquals(listOf(LOCATION), request.requestedPermissions.toList())
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION)
        nav.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        // Advances the looper 200 ms so the dialog can rebind the row after the result reaches the
        // activity.
        SignedIn.idle(200)
    }

    @Test fun rowFollowsTheRequestsAndTheirAnswers() {
        SignedIn.activate()
        val nav = SignedIn.open().get()
        val ungranted = PermissionsDialogFragment.getUngrantedPermissions(nav, true)
        assertTrue(ungranted.contains(LOCATION))
        assertFalse(ungranted.contains(Manifest.permission.CAMERA))
        // Two permissions are passed, but only the location row is inspected.
        val dialog = PermissionsDialogFragment.newInstance(listOf(Manifest.permission.BLUETOOTH_CONNECT, LOCATION), false)
        dialog.show(nav.supportFragmentManager, "permissions")
        SignedIn.idle(300)
        assertEquals(listOf(R.id.bt_continue), shown(row(dialog)))

        row(dialog).findViewById<View>(R.id.bt_continue).performClick()
        answer(nav, PackageManager.PERMISSION_DENIED)
        assertEquals(listOf(R.id.bt_denied), shown(row(dialog))) // may ask once more

        row(dialog).findViewById<View>(R.id.bt_denied).performClick()
        answer(nav, PackageManager.PERMISSION_DENIED)
        assertEquals(listOf(R.id.tv_denied), shown(row(dialog)))
        // After two denials location is left out of the ungranted list, although it was never
        // granted.
        assertFalse(PermissionsDialogFragment.getUngrantedPermissions(nav, true).contains(LOCATION))
    }
}
