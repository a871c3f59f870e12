// Stand-in for the maker's ad-mediation settings (com.brinedor.ad, not served): the Flurry key is
// read from the manifest meta-data "flurry_id"; there is none in this build, so it is "".
package com.brinedor.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FotoAdMediationDB {

    public static String getFlurryID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("flurry_id") != null) {
                return info.metaData.getString("flurry_id");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }
}
