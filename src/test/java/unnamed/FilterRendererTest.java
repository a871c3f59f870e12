/*
 * Checks that the filter renderer applies a colour lookup table from the app's assets to a
 * picture. Each test loads an effect for an item id and table path, renders a 5x1 picture with one
 * pixel per test colour, and compares the output pixel by pixel. An identity table must keep every
 * colour within one step per channel. A tinted table must give exactly the table's pixel at each
 * colour's place, and strength 0 must keep the source. Item id 1 must come back untouched.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.brinedor.paymodel.AppPayItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The filter page's lookup-table rule, with the app's own table assets. */
@RunWith(RobolectricTestRunner.class)
public class FilterRendererTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Pixel i of every rendered picture answers for COLOURS[i]; black, white and pure blue land on
     * corners of the table's tiles.
     */
    private static final int[] COLOURS = {Color.BLACK, Color.WHITE, Color.BLUE, Color.rgb(200, 30, 90), Color.rgb(17, 128, 250)};

    /**
     * Only the id and table path are set on the item, so these two alone decide how the shared
     * loader builds the effect.
     */
    private FilterEffect effect(int id, String lut) {
        AppPayItemInfo info = new AppPayItemInfo();
        info.id = id;
        info.lutPath = lut;
        return FilterEffectLoader.getInstance(context).loadEffect(info);
    }

    private Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(COLOURS.length, 1, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < COLOURS.length; i++) {
            b.setPixel(i, 0, COLOURS[i]);
        }
        return b;
    }

    private Bitmap render(FilterEffect effect, float strength) throws Exception {
        Bitmap src = picture();
        // The render context is built from the same source picture; its flag and three numbers are
        // passed as they stand and nothing here checks their effect.
        return FilterRenderer.render(context, src, effect, strength, FilterRenderer.createContext(context, src, true, 0.2f, 0.1f, 0.1f));
    }

    @Test
    public void identityTableLeavesThePictureUnchanged() throws Exception {
        // Item 2 uses the identity table and is not the "original" entry, so it really renders.
        Bitmap out = render(effect(2, "filter/lookup/1.png"), 1f);
        for (int i = 0; i < COLOURS.length; i++) {
            int c = out.getPixel(i, 0);
            // A delta of 1 allows a one-step difference per channel after the table lookup.
            assertEquals(Color.red(COLOURS[i]), Color.red(c), 1);
            assertEquals(Color.green(COLOURS[i]), Color.green(c), 1);
            assertEquals(Color.blue(COLOURS[i]), Color.blue(c), 1);
        }
    }

    @Test
    public void tintedTableTintsByTileLayoutAndStrength() throws Exception {
        Bitmap lut = BitmapFactory.decodeStream(context.getAssets().open("filter/lookup/9.png"));
        Bitmap out = render(effect(3, "filter/lookup/9.png"), 1f);
        // Blue picks the tile (63 = last row, last column), red and green the place in it.
        assertEquals(lut.getPixel(0, 0), out.getPixel(0, 0));
        // With 64 steps per channel, 255 falls on step 63, so white reads tile 63 at offset 63 in
        // both axes: 7*64+63 = 511. Pure blue reads the same tile at offset 0: 7*64 = 448.
        assertEquals(lut.getPixel(511, 511), out.getPixel(1, 0));
        assertEquals(lut.getPixel(448, 448), out.getPixel(2, 0));
        // A black result would also fit an identity table, so this shows the tinted table really
        // changed the colour.
        assertNotEquals(Color.BLACK, out.getPixel(0, 0));

        // Strength 0 must give back the source colour exactly, with no delta allowed.
        Bitmap none = render(effect(3, "filter/lookup/9.png"), 0f);
        assertEquals(Color.rgb(200, 30, 90), none.getPixel(3, 0));
    }

    @Test
    public void originalEntryIsNotRendered() throws Exception {
        Bitmap src = picture();
        // assertSame needs the very same bitmap object, not an equal copy, and the null render
        // context shows none is needed on this path.
        assertSame(src, FilterRenderer.render(context, src, effect(1, "filter/lookup/1.png"), 1f, null));
    }
}
