// Stand-in for the ad SDK's tracking URL (not served). The URL carries no macros here, so it is
// sent as it is.
package com.brinedor.ad;

import unnamed.UrlTracker;

public class FAdUrl {
    private final String url;

    public FAdUrl(String url) {
        this.url = url;
    }

    public static String adjustUrl(String url, boolean encode) {
        return url;
    }

    /** Sends this URL's tracking ping. */
    public void excute() {
        UrlTracker.requestUrl(url, null, false, null);
    }
}
