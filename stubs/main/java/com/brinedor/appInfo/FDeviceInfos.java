// Stand-in for the maker's device-info library (com.brinedor.appInfo, not served): reads Build,
// Locale and the package info.
package com.brinedor.appInfo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class FDeviceInfos {

    private static boolean isTablet;

    public static void init(Context context) {
        isTablet = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getPreferredLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getDeviceType() {
        return isTablet ? "tablet" : "phone";
    }
}
