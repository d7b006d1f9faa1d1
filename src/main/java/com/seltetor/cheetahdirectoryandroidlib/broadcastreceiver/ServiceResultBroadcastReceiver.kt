/*
 * Passes the extras of each received broadcast to a listener held through a WeakReference, so the
 * receiver does not keep the listener alive. Once that listener is collected, or if none was
 * given, broadcasts are dropped without effect.
 */
package com.seltetor.cheetahdirectoryandroidlib.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.launcher.AppLog
import java.lang.ref.WeakReference

class ServiceResultBroadcastReceiver(resultReceiver: ResultListener?): BroadcastReceiver() {

    private val listenerRef:WeakReference<ResultListener>?

    interface ResultListener{
        fun onResult(result:Bundle?)
    }

    init {
        listenerRef=resultReceiver?.let {
            WeakReference(it)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        listenerRef?.get()?.onResult(intent.extras)
    }

    companion object {
        /**
         * Calls AppLog.makeTag once, when the companion is first loaded.
         */
        init {
            AppLog.makeTag(ServiceResultBroadcastReceiver::class.java)
        }
    }
}
