// Stand-in for the maker's push library class com.brinedor.autowakeup.PushUtility (not served): it
// sends no pushes; it stores when the app was last used.
package com.brinedor.autowakeup;

import android.content.Context;

public class PushUtility {
    public static void updateTimestampAfterAppUsed(Context context) {
        context.getSharedPreferences("autowakeup", Context.MODE_PRIVATE).edit()
                .putLong("lastUsedTime", System.currentTimeMillis()).apply();
    }
}
