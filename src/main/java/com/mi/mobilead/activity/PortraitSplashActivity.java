/*
 * Shows a full-screen ad when started with an extra whose type value matches an expected string.
 * It closes itself on a 15-second timer, on certain ad results, on any error during setup, or when
 * it returns to the foreground after a pause. The back key is swallowed while it is shown. Every
 * exit path goes through dismissSplash, which cancels the timer before finishing.
 */
package com.mi.mobilead.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.rendavio.rodlopoa.AdSdkFacade;
import com.rendavio.rodlopoa.ResultCallback;
import com.rendavio.rodlopoa.StringDecoder;
import com.rendavio.rodlopoa.StringDecryptor;

public class PortraitSplashActivity extends Activity {

    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean paused = false;


    /**
     * Removing the pending timer stops it from calling finish a second time after an early close.
     */
    private void dismissSplash() {
        handler.removeCallbacks(hideRunnable);
        finish();
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
            dismissSplash();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets an upper bound on the splash, in milliseconds. It is posted before setup so that it
        // also applies when setup fails or the ad never reports back.
        handler.postDelayed(hideRunnable, 15000);
        try {
            Bundle bundle = getIntent().getExtras();
            String extraParam = bundle.getString(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            String extraType = bundle.getString(StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")));
            if (StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode("")).equals(extraType)) {
                AdSdkFacade.showAd(this, new ResultCallback() {

                    @Override
                    public final void result(int resultCode) {
                        // Only result codes 2 and 3 close the splash here; for any other code it
                        // stays until the timer or a pause ends it.
                        if (3 == resultCode || 2 == resultCode) {
                            dismissSplash();
                        }
                    }
                }, extraParam);
            }
        } catch (Throwable tr) {
            // A missing extras bundle throws on getString and lands here, so the splash closes at
            // once.
            dismissSplash();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        // paused is set only in onPause and never cleared, so the first return to the foreground
        // ends the splash.
        if (paused) {
            dismissSplash();
        }

        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources remove the closing transition; placing this in finish gives
        // every exit path the same behaviour.
        overridePendingTransition(0, 0);
    }
}
