/*
 * Adds nothing to RecyclerView.ViewHolder; the constructor only passes the card's view to it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one album card in the main grid.
 */
public class AlbumViewHolder extends RecyclerView.ViewHolder {

    public AlbumViewHolder(View itemView) {
        super(itemView);
    }
}
