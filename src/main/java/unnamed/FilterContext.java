/*
 * Pairs a picture size with an ARGB int buffer of width times height entries, so repeated filter
 * renders at that size need no new buffer.
 */
package unnamed;

/**
 * What FilterRenderer keeps between renders of one picture: its size and a pixel buffer of that
 * size, reused by every render.
 */
public class FilterContext {
    final int width;
    final int height;
    final int[] pixels;

    FilterContext(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }
}
