// Stand-in for the maker's share SDK helper named unnamed.AppInstallChecker in the code (not
// served): whether an app is installed, asked of the package manager.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallChecker {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
