// Stand-in for Fabric, the crash kits' start call (io.fabric.sdk.android, not served): records
// which kits were started, for this process.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static final List<Object> kits = new ArrayList<Object>();

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Fabric.kits.add(kit);
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
    }
}
