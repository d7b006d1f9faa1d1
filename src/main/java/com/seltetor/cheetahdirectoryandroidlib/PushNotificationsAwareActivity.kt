/*
 * Adds two listeners to a navigation activity: a local broadcast receiver that saves state
 * whenever a TOKEN_REFRESHED intent arrives, and an EventBus subscriber that opens the cached
 * fragment named by a DeepLinkNotification. The receiver is built and registered in onCreate,
 * dropped in onPause and added again in onResume, and receiverRegistered keeps it from being
 * registered twice. The EventBus registration spans onStart to onStop, so deep link events arrive
 * only while the activity is started.
 */
package com.seltetor.cheetahdirectoryandroidlib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.homepage.ContactMapRoute
import app.launcher.AppUtils
import app.launcher.ErrorLogger

import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.DeepLinkNotification
import com.orhanobut.logger.Logger

import model.ActivityModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import state.FragmentState

abstract class PushNotificationsAwareActivity<AT : ActivityModel, FT : FragmentState> : 
    BaseNavActivity<AT, FT>() {
    
    /**
     * Assigned in onCreate before its first registration; the register and unregister helpers need
     * it to be set.
     */
    private lateinit var registrationReceiver: BroadcastReceiver
    private var receiverRegistered = false
    
    private fun unregisterTokenReceiver() {
        try {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(registrationReceiver)
            receiverRegistered = false
        } catch (e: Exception) {
            ErrorLogger.e(e)
        }
    }
    
    private fun registerTokenReceiver() {
        // onCreate and onResume both call this, so the flag stops the receiver from being added
        // twice.
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                registrationReceiver,
                IntentFilter("TOKEN_REFRESHED")
            )
            receiverRegistered = true
        }
    }
    
    override fun handleIntent(intent: Intent?) {
        // ContactMapRoute runs only when AppUtils reports the activity ready; the intent itself is
        // not read.
        if (AppUtils.isReady(this)) {
            executeTask(ContactMapRoute(name))
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registrationReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                saveState()
            }
        }
        registerTokenReceiver()
    }
    
    /**
     * EventBus calls this on the main thread. Register in onStart needs at least one such
     * annotated public method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeepLinkNotification) {
        Logger.d("" + event)
        // Nothing is shown when the nav menu is null or holds no fragment for the feature; the
        // feature's string form becomes the tag.
        val cachedFragment = mNavMenu?.findFragment(event.feature)
        if (cachedFragment != null) {
            val tag = "" + event.feature
            showFragment(cachedFragment, tag)
        }
    }
    
    override fun onPause() {
        // Unregistered before super.onPause, so no token broadcast is handled while paused.
        unregisterTokenReceiver()
        super.onPause()
    }
    
    override fun onResume() {
        super.onResume()
        try {
            registerTokenReceiver()
        } catch (x: Exception) {
            ErrorLogger.e(x)
        }
    }
    
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }
    
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
