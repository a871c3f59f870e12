/*
 * Adds a code to a string set in private preferences, using the statically held application
 * context. A missing context or a null code records nothing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.photoable.PhotoAbleApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Records the codes unlocked on this device without a store purchase (e.g. for coins), in prefs.
 */
public class PurchaseRecorder {

    private static final String PREFS = "purchase_records";
    private static final String KEY_CODES = "codes";

    /**
     * synchronized stops two concurrent calls in this process from both reading the old set and
     * losing one code.
     */
    public static synchronized void recordPurchase(String code) {
        Context context = PhotoAbleApplication.appContext;
        if (context == null || code == null)
            return;
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The set is copied because the one returned by getStringSet must not be modified. A
        // duplicate code leaves the set unchanged.
        Set<String> codes = new HashSet<>(sp.getStringSet(KEY_CODES, new HashSet<String>()));
        codes.add(code);
        sp.edit().putStringSet(KEY_CODES, codes).apply();
    }
}
