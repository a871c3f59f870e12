/*
 * Tells whether the device's API level, Build.VERSION.SDK_INT, is at least Honeycomb or at least
 * Ice Cream Sandwich.
 */
package unnamed;

import android.os.Build;

/**
 * Platform version checks.
 */
public class VersionUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * The ad SDK needs API 14 (Ice Cream Sandwich) or newer.
     */
    public static boolean isSupportedVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
