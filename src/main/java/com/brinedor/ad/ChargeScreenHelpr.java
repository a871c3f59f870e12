/*
 * Lazily creates one process-wide holder for a ChargeHelper, taken from AdFactory or built
 * directly when the factory returns null.
 */
package com.brinedor.ad;

import unnamed.AdFactory;
import unnamed.ChargeHelper;

public class ChargeScreenHelpr {

    public static final int	EXITAPP = 5690;
    private ChargeHelper mChargeHelpr = null;

    //instance-------------
    private static ChargeScreenHelpr instance = null;

    /**
     * Any throwable is printed and swallowed, so mChargeHelpr may stay null.
     */
    private ChargeScreenHelpr(){
        try {
            this.mChargeHelpr = AdFactory.getChargeHelper();
            if (this.mChargeHelpr == null)
                this.mChargeHelpr = new ChargeHelper();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static ChargeScreenHelpr shareInstance(){
        // The class lock ensures that concurrent first calls build only one instance.
        synchronized (ChargeScreenHelpr.class) {
            if (instance == null)
                instance = new ChargeScreenHelpr();
        }
        return instance;
    }

    // getters--------------
    public ChargeHelper	getChargeHelpr() {
        return mChargeHelpr;
    };


}
