// Stand-in for the maker's ad/analytics library (com.brinedor.ad, not served): writes events and
// throwables to the log.
package com.brinedor.ad;

import android.util.Log;

public class StaticFlurryEvent {

    public static void logFabricEvent(String event, String key, String value) {
        Log.i("StaticFlurryEvent", event + " " + key + "=" + value);
    }

    public static void logThrowable(Throwable throwable) {
        Log.e("StaticFlurryEvent", "throwable", throwable);
    }
}
