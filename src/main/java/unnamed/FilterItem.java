/*
 * Holds the display state of one filter cell; FilterListAdapter reads every flag when it binds the
 * cell.
 */
package unnamed;

import com.brinedor.paymodel.AppPayType;
import com.brinedor.paymodel.ResType;

/** One entry of the filter list: the filter's id, title and thumbnail, and how it shows. */
public class FilterItem {
    public int id;
    public String name;
    /** Thumbnail path, an asset path when resType is ASSET. */
    public String icon;
    /**
     * Thumbnails of any other type are not loaded, and the cell shows no picture.
     */
    public ResType resType;
    public AppPayType type;
    /**
     * Selected cells get a coloured background; disabled ones are drawn at 40% opacity.
     */
    public boolean selected = false;
    public boolean enabled = true;
    /** Shows the lock badge. */
    public boolean locked = false;
    public boolean isNew = false;

    public FilterItem(int id, String name, String icon, ResType resType, AppPayType type) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.resType = resType;
        this.type = type;
    }
}
