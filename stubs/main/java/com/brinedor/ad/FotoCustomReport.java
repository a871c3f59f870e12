// Stand-in for the maker's user report (com.brinedor.ad, not served): records the first start and
// a per-install UUID in the app's preferences; nothing is sent. No push tokens exist here.
package com.brinedor.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FotoCustomReport {

    public static String googleToken = "";
    public static String xgToken = "";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("foto_custom_report", Context.MODE_PRIVATE);
    }

    public static void CheckIfNewUserAtVeryStart(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains("first_start")) {
            sp.edit().putLong("first_start", System.currentTimeMillis()).apply();
        }
    }

    public static String getFOTOUUID(Context context) {
        SharedPreferences sp = prefs(context);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
