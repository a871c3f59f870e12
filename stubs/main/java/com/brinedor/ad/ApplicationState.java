// Stand-in for the maker's ad app-state tracker (com.brinedor.ad, not served). It serves no ads:
// it counts started activities and never asks for an interstitial; fView is never set.
package com.brinedor.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public class ApplicationState {

    public static WeakReference<View> fView;
    public static boolean isLaunchShowing = false;
    public static String UserAgent = System.getProperty("http.agent", "");

    private static boolean isNeedInterstitialAd;
    private static int startedActivities;
    private static long existTime;

    public static void init(Context context, boolean needInterstitialAd, String launchActivity, String mainActivity) {
        isNeedInterstitialAd = needInterstitialAd;
    }

    public static void setIsNeedInterstitialAd(boolean need) {
        isNeedInterstitialAd = need;
    }

    public static void checkAppStateAfterOnStart(Activity activity) {
        startedActivities++;
    }

    public static void checkAppStateAfterOnStop(Activity activity) {
        startedActivities--;
        if (startedActivities <= 0) {
            existTime = System.currentTimeMillis();
        }
    }

    public static void clearExistTime() {
        existTime = 0;
    }
}
