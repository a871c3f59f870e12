/*
 * Lazy singleton. The first getInstance call builds it from the application context, so no
 * activity is held, and later calls return that instance whatever context they pass.
 */
package unnamed;

import android.content.Context;

/**
 * The application-wide data holder, created once at start-up.
 */
public class AppDataManager {
    private static AppDataManager instance;

    private final Context context;

    private AppDataManager(Context context) {
        this.context = context;
    }

    public static synchronized AppDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDataManager(context.getApplicationContext());
        }
        return instance;
    }
}
