/*
 * Shows the splash layout, then after one second opens DirectoryEntryPoint with this activity's
 * intent extras, finishes itself and plays a fade transition. The delayed launch runs on a Handler
 * tied to the current looper. onDestroy removes every pending callback, so a splash that closes
 * early never opens the directory.
 */
package com.seltetor.cheetahdirectoryandroidlib.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.seltetor.cheetahdirectoryandroidlib.DirectoryEntryPoint
import com.seltetor.cheetahdirectoryandroidlib.R

class SplashActivity : AppCompatActivity() {
    var handler: Handler? = null

    private fun launchDirectory(splashActivity: SplashActivity){
        Intent(splashActivity, DirectoryEntryPoint::class.java).let {
            it.putExtras(splashActivity.intent)
            splashActivity.startActivity(it)
        }
        splashActivity.finish()
        splashActivity.overridePendingTransition(
            R.anim.fade_in,
            R.anim.fade_out
        )
    }

    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Looper.myLooper()?.let {
            // Skips scheduling when a handler already exists, so each instance queues at most one
            // delayed launch.
            if(handler!=null){
                return@let
            }
            val handler = Handler(it)
            handler.postDelayed({
                launchDirectory(this)
            }, 1000L)
            this.handler = handler
        }
    }

    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.onDestroy()
    }
}
