/*
 * Each start and stop hook first runs the framework's own handling, then tells ApplicationState,
 * but only while enabled is true.
 */
package com.brinedor.photoable;

import android.support.v7.app.AppCompatActivity;

import com.brinedor.ad.ApplicationState;

/**
 * Base of the app's screens. While enabled, it reports start and stop to the ad state, so a
 * return from the background can show a full-screen ad; the splash screen turns it off.
 */
public class FullscreenActivity extends AppCompatActivity {

    /**
     * Read at each onStart and onStop. Changing it between the two can leave a start reported
     * without its stop, or the reverse.
     */
    protected boolean enabled = true;

    @Override
    protected void onStart() {
        super.onStart();
        if (enabled) {
            ApplicationState.checkAppStateAfterOnStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (enabled) {
            ApplicationState.checkAppStateAfterOnStop(this);
        }
    }
}
