// Stand-in for the maker's ad library class com.brinedor.ad.FotoAdFactory (not served). It serves
// no ads; it only keeps the flag the camera sets while it is on screen.
package com.brinedor.ad;

public class FotoAdFactory {
    /** True while the camera screen is started. */
    public static boolean entercamera;
}
