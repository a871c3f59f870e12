/*
 * Shows bitmaps made by a subclass's processBitmap in ImageViews, and serves repeat requests from
 * an in-memory LruCache keyed by String.valueOf(data). A cache miss queues a job on one background
 * thread, so loads run one at a time in call order. Each job waits while paused, builds the
 * bitmap, caches it and posts it to the main thread. A view's tag holds the key of its latest
 * request, and the main-thread step checks it, so a reused view never shows an older result.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the main thread. Subclasses turn a data object (e.g. a path or
 * URL) into a Bitmap in processBitmap; results are kept in a small memory cache.
 */
public abstract class ImageWorker {

    /**
     * The limit is counted in bytes through sizeOf, 8 * 1024 * 1024 = 8,388,608. Two 1000x1000
     * ARGB_8888 bitmaps (4,000,000 bytes each) fit, but a third evicts the least recently used
     * one.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object pauseLock = new Object();
    private boolean paused = false;

    /**
     * Runs on a background thread.
     */
    protected abstract Bitmap processBitmap(Object data);

    /**
     * Shows the image for data in imageView: at once from the cache, otherwise once processBitmap
     * has made it (and only if the view still asks for the same data).
     */
    public void loadImage(final Object data, final ImageView imageView) {
        final String key = String.valueOf(data);
        // This is set before the cache lookup, so even a cache hit overrides any job still running
        // for this view.
        imageView.setTag(key);
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Waiting here holds the only worker thread, so every later job queues behind it
                // until setPaused(false). An interrupt, such as the one from shutdownNow, ends the
                // job without loading.
                synchronized (pauseLock) {
                    while (paused) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                final Bitmap bitmap = processBitmap(data);
                // A null result is neither cached nor shown, and the view keeps what it had.
                if (bitmap == null)
                    return;
                memoryCache.put(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(imageView.getTag()))
                            imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * While paused, loads wait before processing (e.g. while the screen is in the background).
     */
    public void setPaused(boolean pause) {
        synchronized (pauseLock) {
            paused = pause;
            // Resuming wakes every waiting job. Pausing only affects jobs that have not yet passed
            // the wait loop.
            if (!paused)
                pauseLock.notifyAll();
        }
    }

    /**
     * The cache lives in memory only, so there is nothing pending to write.
     */
    public void flushCache() {
    }

    /**
     * Empties the cache and stops the worker thread; the worker is not used afterwards.
     */
    public void closeCache() {
        memoryCache.evictAll();
        executor.shutdownNow();
    }
}
