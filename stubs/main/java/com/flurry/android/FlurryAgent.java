// Stand-in for the Flurry analytics SDK (com.flurry.android, only a newer different API is
// served): keeps its settings and writes each event to the log instead of sending it.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    private static String apiKey;
    private static boolean reportLocation = true;
    private static boolean captureUncaughtExceptions = true;
    private static long continueSessionMillis = 10000;

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void setReportLocation(boolean report) {
        reportLocation = report;
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        captureUncaughtExceptions = capture;
    }

    public static void setContinueSessionMillis(long millis) {
        continueSessionMillis = millis;
    }

    public static void onPageView() {
        Log.i("FlurryAgent", "page view");
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i("FlurryAgent", event + " " + params);
    }
}
