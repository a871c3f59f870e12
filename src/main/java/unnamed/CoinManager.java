/*
 * Keeps the coin balance in a private preferences file and takes the unlock price from it through
 * one shared instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The local coin wallet, kept in prefs. Unlocking one pay group costs exchangeCoins.
 */
public class CoinManager {

    /**
     * Public and not final, so the price can be changed at run time. spendExchangeCoins reads it
     * on each call.
     */
    public static int exchangeCoins = 50;

    private static final String PREFS = "coin_wallet";
    private static final String KEY_COINS = "coins";

    private static CoinManager instance;

    public static synchronized CoinManager getInstance() {
        if (instance == null)
            instance = new CoinManager();
        return instance;
    }

    public int getCoins(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_COINS, 0);
    }

    /**
     * Takes the exchange price from the balance; the balance does not go below 0.
     */
    public synchronized void spendExchangeCoins(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply() writes to disk in the background. Example: a balance of 30 with the price at 50
        // becomes 0.
        sp.edit().putInt(KEY_COINS, Math.max(0, getCoins(context) - exchangeCoins)).apply();
    }
}
