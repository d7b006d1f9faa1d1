/*
 * Holds the splash screen for 1200 ms, then opens DirectoryEntryPoint with no transition and
 * finishes. The start time survives recreation in SplashState, so onStart waits only for what
 * remains, or moves on at once once the time has passed. onStop removes the pending callback.
 */
package com.seltetor.cheetahdirectoryandroidlib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import state.FragmentState;

import state.ActivityState;

public class SplashActivity extends BaseStateSavingActivity<SplashActivity.SplashState,FragmentState>
        implements Runnable{

    static class SplashState extends ActivityState {
        public long startTime;

        public SplashState(long startTime){
            this.startTime = startTime;
        }
    }

    private Handler handler;
    /**
     * -1 means the timer has not started yet.
     */
    private long startTime = -1;

    protected SplashState newState() {
        return new SplashState(startTime);
    }

    @Override
    protected void restoreState(SplashState savedInstanceState){
        if (savedInstanceState != null)
            startTime = savedInstanceState.startTime;
    }

    @Override
    protected SplashState captureState() {
        return newState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.myLooper());
    }

    @Override
    protected void onStart(){
        super.onStart();
        if (startTime < 0){
            startTime = System.currentTimeMillis();
            Log.d("Splash", "Posting runnable at: " + startTime);
            handler.postDelayed(this,1200);
        }else {
            // For example, a restart 500 ms after the start posts the callback for the remaining
            // 700 ms.
            long delta = System.currentTimeMillis() - startTime;
            Log.d("Splash", "delta: " + delta);
            if (delta > 1200){
                run();
            } else handler.postDelayed(this, 1200 - delta);
        }
    }

    @Override
    protected void onStop(){
        handler.removeCallbacks(this);
        super.onStop();
    }

    @Override
    public void run(){
        // Skips the launch if the activity is already finishing.
        if (!isFinishing()) {
            startActivity(new Intent(this, DirectoryEntryPoint.class));
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    protected SplashState createState() {
        // State is built by newState through captureState instead.
        throw new AbstractMethodError();
    }

}
