/*
 * Adds the same padding around every RecyclerView item.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same gap of the given dp on every side of each item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(Context context, int dp) {
        // Half on each side, so two neighbours are one full gap apart.
        space = DensityUtils.dpToPx(context, dp) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, 8 dp at density 2 is 16 px, so each side gets 8 and neighbours sit 16
        // apart. An odd px count loses 1 to integer division.
        outRect.set(space, space, space, space);
    }
}
