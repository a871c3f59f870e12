// Stand-in for the Crashlytics crash kit (com.crashlytics.android, not served): the kit object
// given to Fabric.with, and logException, which writes the exception to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
