// Stand-in for the maker's image-cache library (not served); only its cache settings are used.
package com.brinedor.comlib.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

public class ImageCache {

    public static class CacheParams {
        public File diskCacheDir;
        public int memCacheSize;
        private final Context context;

        public CacheParams(Context context, String uniqueName) {
            this.context = context;
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }

        /**
         * Sets the memory cache to the given share (0.01 to 0.8) of the app's memory class, in KB.
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.01 and 0.8 (inclusive)");
            }
            int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            memCacheSize = Math.round(percent * memoryClass * 1024);
        }
    }
}
