/*
 * Turns pay items into filter effects and caches them by id in one process-wide instance.
 * loadEffect is synchronized, so two threads asking for one id get the same object.
 */
package unnamed;

import android.content.Context;

import com.brinedor.paymodel.AppPayItemInfo;

import java.util.HashMap;

/** Makes and keeps one FilterEffect per filter id, so each table is read only once. */
public class FilterEffectLoader {
    private static FilterEffectLoader instance;

    private final Context context;
    private final HashMap<Integer, FilterEffect> effects = new HashMap<>();

    private FilterEffectLoader(Context context) {
        // The application context is kept, so the instance does not hold on to the Activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized FilterEffectLoader getInstance(Context context) {
        if (instance == null) {
            instance = new FilterEffectLoader(context);
        }
        return instance;
    }

    /** The first pay item (id 1) is the original picture with no filter. */
    public synchronized FilterEffect loadEffect(AppPayItemInfo info) {
        FilterEffect effect = effects.get(info.id);
        if (effect == null) {
            // The first call for an id fixes its lutPath; later items with that id get the stored
            // effect unchanged.
            effect = new FilterEffect(info.id, info.lutPath);
            effect.isOriginal = info.id == 1;
            effects.put(info.id, effect);
        }
        return effect;
    }
}
