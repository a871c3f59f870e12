// Stand-in for the maker's local-push library (com.brinedor.autowakeup, not served): keeps what a
// reminder notification would show; it schedules nothing.
package com.brinedor.autowakeup;

import android.content.Context;

public class LocalPushHelpr {

    private static Class<?> targetActivity;
    private static String title;
    private static int largeIcon;
    private static int smallIcon;

    public static void init(Context context, Class<?> activity, String notificationTitle, int icon, int small) {
        targetActivity = activity;
        title = notificationTitle;
        largeIcon = icon;
        smallIcon = small;
    }
}
