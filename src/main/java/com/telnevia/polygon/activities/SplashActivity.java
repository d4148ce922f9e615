/*
 * Shows the splash layout, runs Initializer.init, and opens PhotoChooserActivity 800 ms later. The
 * splash finishes itself whenever it is paused, so it leaves the back stack once the chooser
 * covers it. onDestroy clears the handler, so a pause before the delay ends cancels the launch.
 */
package com.telnevia.polygon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.vendor.startup.Initializer;
import com.telnevia.polygon.R;
import com.renlenex.commonsui.activity.BaseActivity;

public class SplashActivity extends BaseActivity {
    /**
     * Created during construction on the main thread, so its runnables run on the UI thread; it is
     * kept in a field so onDestroy can clear it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The chooser opens after 800 ms while the splash layout is showing, unless the splash
        // is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, PhotoChooserActivity.class);
                startActivity(intent);
            }
        }, 800);

        // Runs synchronously inside onCreate, so it finishes before the posted runnable can run on
        // the same thread.
        Initializer.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause ends the splash, including the one caused by launching the chooser.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
