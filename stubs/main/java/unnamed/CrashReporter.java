// Stand-in for the crash kit's start call (Fabric.with, not served): records which kits were
// started, for this process.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CrashReporter {

    private static final List<Object> kits = new ArrayList<Object>();

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            CrashReporter.kits.add(kit);
            Log.i("CrashReporter", "started " + kit.getClass().getSimpleName());
        }
    }
}
