/*
 * A web screen whose page can call into the app through a JavaScript object named MobileInterface.
 * newInstance puts the sub-item id, URL, cleaned title and two refresh flags into the arguments.
 * addJavascriptInterface reads the id back and adds the bridge only when the id is present. The
 * bridge shows toasts and, on a registration event, marks the stored sub-item as registered in the
 * shared database.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast
import app.base.fragment.CheetahFragment
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import app.launcher.AppUtils
import app.status.AppSubItemStatus

class AuthWebFragment : WebFragment() {

    companion object {
        fun newInstance(
            appSubItemId: String,
            title: String?,
            url: String?,
            refreshAppSubItemsOnReplace: Boolean,
            refreshCheckInItemsOnReplace: Boolean
        ): AuthWebFragment {
            // A null title stays null; any other title has its attributes removed first.
            val cleanedTitle = title?.let { AppUtils.removeAttrsFromTitle(it).toString() }
            val args = CheetahFragment.createTitleArguments(cleanedTitle)
            args.putString("item_id", appSubItemId)
            args.putString("url", url)
            args.putBoolean(
                "refresh_appsubitems_on_replace",
                refreshAppSubItemsOnReplace
            )
            args.putBoolean(
                "refresh_checkin_items_on_replace",
                refreshCheckInItemsOnReplace
            )

            val fragment = AuthWebFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @SuppressLint("AddJavascriptInterface")
    override fun addJavascriptInterface() {
        val appSubItemId = arguments?.getString("item_id")

        // Without an item id no bridge is added, so the page cannot call showMessage or
        // notifyEvent.
        appSubItemId?.let {
            webView?.addJavascriptInterface(
                JsBridge(lifecycleActivity, appSubItemId),
                "MobileInterface"
            )
        }
    }

    class JsBridge(private val context: Context?, private val itemId: String) {

        @JavascriptInterface
        fun showMessage(message: String?) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        @JavascriptInterface
        fun notifyEvent(event: String) {
            Log.d("JavascriptInterface", "Received $event")

            // Matching is case-insensitive, so "Registered" and "EVENT_REGISTERED" both mark the
            // item; any other event is only logged.
            when (event.lowercase()) {
                "registered", "register", "event_registered" -> {
                    // An unknown item id loads null, and nothing is updated.
                    AppDatabase.shared().appSubItemModel().loadItem(itemId)?.let {
                        it.is_registered = true
                        it.status = AppSubItemStatus.REGISTERED
                        AppDatabase.shared().appSubItemModel().updateSubItem(it)
                    }
                }
            }
        }
    }
}
