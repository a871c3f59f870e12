// Stand-in for the maker's store update check named unnamed.AppUpdater in the code (not served): it
// asks no store, so it never finds a newer version; a check the user asked for says the app is up
// to date.
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.brinedor.photoable.scan.R;

public class AppUpdater {
    public static void checkUpdate(Activity activity, String packageName, boolean userInitiated) {
        if (userInitiated) {
            Toast.makeText(activity, R.string.stub_up_to_date, Toast.LENGTH_SHORT).show();
        }
    }
}
