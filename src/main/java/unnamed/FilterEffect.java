/*
 * One filter's identity and its lookup-table data, shared per id through FilterEffectLoader.
 */
package unnamed;

/**
 * A lookup-table filter: the 512x512 table picture at lutPath (an asset path). FilterRenderer
 * reads the table on first use and keeps it in table.
 */
public class FilterEffect {
    /** True for the "no filter" entry: nothing is rendered, the picture is shown as it is. */
    public boolean isOriginal = false;
    /**
     * The key under which FilterEffectLoader keeps this effect; id 1 marks the original.
     */
    public int id;
    public String lutPath;
    /** The table's pixels, row by row; null until first rendered. */
    int[] table;

    public FilterEffect(int id, String lutPath) {
        this.id = id;
        this.lutPath = lutPath;
    }
}
