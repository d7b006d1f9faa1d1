/*
 * Tells a weakly held listener about network connectivity changes, but only when the state differs
 * from the last one seen. That state lives in a companion field shared by every instance and is
 * refreshed from AppUtils whenever a receiver is created.
 */
package com.seltetor.cheetahdirectoryandroidlib.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.launcher.AppUtils
import java.lang.ref.WeakReference

class ConnectionChangeBroadCastReceiver(resultReceiver: ConnectionListener?): BroadcastReceiver() {

    private val listenerRef:WeakReference<ConnectionListener>?

    interface ConnectionListener{
        fun onConnectionChanged(connected:Boolean)
    }

    init {
        isConnected = AppUtils.isNetworkAvailable()
        listenerRef=resultReceiver?.let {
            WeakReference(it)
        }
    }


    override fun onReceive(context: Context, intent: Intent) {
        val connected = AppUtils.isNetworkAvailable()
        // Broadcasts that leave the state unchanged are ignored.
        if(connected != isConnected){
            isConnected = connected
            listenerRef?.get()?.onConnectionChanged(isConnected)
        }

    }

    companion object{
        var isConnected = false
    }
}
