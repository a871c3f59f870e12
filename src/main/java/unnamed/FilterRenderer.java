/*
 * Applies lookup-table colour filters to bitmaps on the calling thread. render loads the effect's
 * table once through loadTable and copies the picture's pixels into a buffer, the FilterContext's
 * when the size matches. It replaces each colour by trilinear blending of eight table entries,
 * mixes the result with the input by strength, and writes it back. Renders that share one
 * FilterContext use its buffer, so they must not run at the same time.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A lookup-table colour filter on the CPU. The table is a 512x512 picture of 8x8 tiles, each
 * 64x64. A colour's blue picks the tile (tile n at column n % 8, row n / 8), its red the x and its
 * green the y inside that tile; the table's colour there replaces it. Between the 64 steps the
 * neighbouring entries are blended, so the identity table gives back the colours it was given.
 */
public class FilterRenderer {
    private static final int SIZE = 512;
    private static final int TILE = 64;

    /**
     * A context for pictures of this bitmap's size. The flag and the three numbers are settings of
     * other filter kinds; the lookup-table filter needs none of them.
     */
    public static FilterContext createContext(Context context, Bitmap bitmap, boolean enabled, float p1, float p2, float p3) {
        return new FilterContext(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Filters src at strength 0 (unchanged) to 1 (full table colour); alpha is kept. A mutable src
     * is filtered in place and returned; otherwise a new bitmap is returned. An original effect,
     * or none, returns src as it is.
     */
    public static Bitmap render(Context context, Bitmap src, FilterEffect effect, float strength, FilterContext filterContext) throws IOException {
        if (effect == null || effect.isOriginal) {
            return src;
        }
        int[] table = loadTable(context, effect);
        int w = src.getWidth();
        int h = src.getHeight();
        // A context of another size is ignored, and a fresh buffer is made for this call only.
        int[] pixels = filterContext != null && filterContext.width == w && filterContext.height == h ? filterContext.pixels : new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);

        // Table position of each channel value: the lower step, the upper step and the weight of the upper.
        int[] low = new int[256];
        int[] high = new int[256];
        float[] frac = new float[256];
        for (int v = 0; v < 256; v++) {
            // Example: v = 128 gives pos 31.62, so low 31, high 32 and frac 0.62; v = 255 gives
            // 63, 63 and 0.
            float pos = v * (TILE - 1) / 255f;
            low[v] = (int) pos;
            high[v] = Math.min(low[v] + 1, TILE - 1);
            frac[v] = pos - low[v];
        }

        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            float sr = 0, sg = 0, sb = 0;
            for (int k = 0; k < 8; k++) {
                // Each bit of k picks low or high for one channel (4 blue, 2 green, 1 red), so k
                // runs over the eight corners of the cell around the colour.
                int bi = (k & 4) != 0 ? high[b] : low[b];
                int gi = (k & 2) != 0 ? high[g] : low[g];
                int ri = (k & 1) != 0 ? high[r] : low[r];
                float weight = ((k & 4) != 0 ? frac[b] : 1 - frac[b]) * ((k & 2) != 0 ? frac[g] : 1 - frac[g]) * ((k & 1) != 0 ? frac[r] : 1 - frac[r]);
                // Corners with zero weight are not read, for example every high corner when a
                // channel is 0 or 255.
                if (weight == 0) {
                    continue;
                }
                // Example: blue step 9, green 5, red 3 lies in tile row 1, column 1, so y = 69, x
                // = 67 and the index is 69 * 512 + 67.
                int t = table[((bi / 8) * TILE + gi) * SIZE + (bi % 8) * TILE + ri];
                sr += weight * ((t >> 16) & 0xff);
                sg += weight * ((t >> 8) & 0xff);
                sb += weight * (t & 0xff);
            }
            // Example: r = 100, a blended table red of 200 and strength 0.5 give 150.
            int nr = Math.round(r + (sr - r) * strength);
            int ng = Math.round(g + (sg - g) * strength);
            int nb = Math.round(b + (sb - b) * strength);
            // The source alpha is carried over unchanged.
            pixels[i] = (c & 0xff000000) | (nr << 16) | (ng << 8) | nb;
        }

        Bitmap out = src.isMutable() ? src : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int[] loadTable(Context context, FilterEffect effect) throws IOException {
        if (effect.table == null) {
            InputStream in = context.getAssets().open(effect.lutPath);
            Bitmap lut;
            try {
                lut = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            // A missing or wrongly sized table is refused before effect.table is set, so the next
            // render reads the file again.
            if (lut == null || lut.getWidth() != SIZE || lut.getHeight() != SIZE) {
                throw new IOException("not a 512x512 lookup table: " + effect.lutPath);
            }
            int[] table = new int[SIZE * SIZE];
            lut.getPixels(table, 0, SIZE, 0, 0, SIZE, SIZE);
            effect.table = table;
        }
        return effect.table;
    }
}
