/*
 * Decodes every URI in order, one at a time, on the background thread through decode, which opens
 * each stream twice: once for the size and once for the pixels. After each URI it publishes a
 * whole percent, which reaches the listener on the main thread, and the finished list goes to
 * onLoaded with errcode. maxSize, the list and the listener must be set before load.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.brinedor.photoable.PhotoAbleApplication;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Loads pictures from URIs off the main thread, each one at most maxSize pixels on its longer
 * side, and reports on the main thread. One loader loads once, as an AsyncTask does.
 */
public class BitmapLoader extends AsyncTask<ArrayList<Uri>, Integer, ArrayList<Bitmap>> {

    public interface LoadListener {
        void onProgress(int progress);

        /** One bitmap per URI, null where a URI could not be read; errcode 0 when all were read, else 1. */
        void onLoaded(ArrayList<Bitmap> bitmaps, int errcode);
    }

    private LoadListener loadListener;
    private ArrayList<Uri> uris = new ArrayList<>();
    private int maxSize = 1280;
    /**
     * Set to 1 on the background thread when any decode fails and never reset; onPostExecute reads
     * it once the work is done.
     */
    private int errcode = 0;

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public void setUris(ArrayList<Uri> uris) {
        this.uris = uris;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /** Starts loading the given list, or the one from setUris when none is given. */
    @SafeVarargs
    public final void load(ArrayList<Uri>... lists) {
        // A second call on the same loader throws IllegalStateException.
        execute(lists);
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(ArrayList<Uri>... lists) {
        // A missing or null argument falls back to the list from setUris.
        ArrayList<Uri> list = lists != null && lists.length > 0 && lists[0] != null ? lists[0] : uris;
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Bitmap bitmap = decode(list.get(i));
            if (bitmap == null) {
                errcode = 1;
            }
            bitmaps.add(bitmap);
            // Integer percent after each item: three URIs report 33, 66 and 100. An empty list
            // reports nothing and returns an empty list with errcode 0.
            publishProgress((i + 1) * 100 / list.size());
        }
        return bitmaps;
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = PhotoAbleApplication.appContext.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int longer = Math.max(options.outWidth, options.outHeight);
            // When BitmapFactory cannot read the stream the bounds stay at -1, so that URI yields
            // null here.
            if (longer <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Picks the largest power of two whose result still reaches maxSize on the longer
            // side. Example: 4000x3000 with 1280 stops at 2, since 4 would give 1000.
            while (longer / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            in = PhotoAbleApplication.appContext.getContentResolver().openInputStream(uri);
            // This reads from the second stream opened above, because the bounds pass has already
            // used up the first.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Finishes the fit exactly: the 2000x1500 from the example scales by 0.64 to 1280x960.
            // Math.max keeps a very thin side at least 1 pixel.
            if (longer > maxSize) {
                float scale = (float) maxSize / longer;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            return bitmap;
        } catch (Throwable e) {
            // Catching Throwable also turns an OutOfMemoryError on one large picture into a null
            // for that URI instead of ending the task.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (loadListener != null) {
            loadListener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
        if (loadListener != null) {
            // Runs on the main thread after doInBackground, with one entry per URI, nulls
            // included.
            loadListener.onLoaded(bitmaps, errcode);
        }
    }
}
