/*
 * Counts each event, key and value combination in private preferences. The name is
 * "event|key|value", and a first call stores 1.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps a local count of each event with its parameter, in its own preferences file.
 */
public class LocalEventLogger {

    public static void logEvent(Context context, String event, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("local_events", Context.MODE_PRIVATE);
        String name = event + "|" + key + "|" + value;
        sp.edit().putInt(name, sp.getInt(name, 0) + 1).apply();
    }
}
