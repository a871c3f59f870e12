/*
 * Feeds a RecyclerView of filter choices from a list of FilterItem and builds each cell in code
 * rather than from a layout. Each cell is a frame holding the thumbnail with a badge over it, and
 * a one-line title below. Binding reads the item's flags to show the badge, colour the selected
 * cell and dim disabled ones. Thumbnails come from the assets through a cache keyed by path, which
 * lasts as long as the adapter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.paymodel.ResType;
import com.brinedor.photoable.scan.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The filter strip's cells: thumbnail, title, a "Locked" badge on locked filters, and a coloured
 * frame around the selected one. Thumbnails are read once from the assets and kept.
 */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterHolder> {

    private final Context context;
    private ArrayList<FilterItem> items;
    private boolean useLargeIcon = false;
    private final HashMap<String, Bitmap> icons = new HashMap<>();

    public FilterListAdapter(Context context, ArrayList<FilterItem> items) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and binding never see null.
        this.items = items != null ? items : new ArrayList<FilterItem>();
    }

    /** The filters come in no folders, so the list is flat either way. */
    public void setFolderMode(boolean folderMode) {
    }

    /** Large icons are 48dp, small ones 36dp; takes effect for cells made afterwards. */
    public void setUseLargeIcon(boolean useLargeIcon) {
        this.useLargeIcon = useLargeIcon;
    }

    public void setItems(ArrayList<FilterItem> items) {
        // Sends no change notice, so the list shows the new items only once notifyDataSetChanged
        // or a sibling is called.
        this.items = items != null ? items : new ArrayList<FilterItem>();
    }

    public FilterItem getItem(int position) {
        // Returns null outside 0..size-1, for example for RecyclerView.NO_POSITION (-1).
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The size is read when the cell is built, so existing cells, including ones reused later,
        // keep the old size.
        int iconSize = DensityUtils.dpToPx(context, useLargeIcon ? 48 : 36);
        int pad = DensityUtils.dpToPx(context, 2);
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(pad, pad, pad, pad);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout frame = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize));
        TextView badge = new TextView(context);
        badge.setText(R.string.filter_locked);
        badge.setTextSize(9);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(0xcc000000);
        // The badge sits over the thumbnail's bottom-end corner; binding hides it with GONE for
        // unlocked filters.
        frame.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        cell.addView(frame);

        TextView title = new TextView(context);
        title.setTextSize(11);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        cell.addView(title);
        return new FilterHolder(cell, icon, badge, title);
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        FilterItem item = items.get(position);
        holder.icon.setImageBitmap(loadIcon(item));
        holder.title.setText(item.name);
        holder.badge.setVisibility(item.locked ? View.VISIBLE : View.GONE);
        // The 2dp padding lets this background show as a frame around the thumbnail and title of
        // the selected cell.
        holder.itemView.setBackgroundColor(item.selected ? 0xffff8800 : Color.TRANSPARENT);
        holder.itemView.setAlpha(item.enabled ? 1f : 0.4f);
    }

    private Bitmap loadIcon(FilterItem item) {
        // Non-asset thumbnails and items without an icon give a null picture, which clears the
        // ImageView.
        if (item.icon == null || item.resType != ResType.ASSET) {
            return null;
        }
        Bitmap bitmap = icons.get(item.icon);
        if (bitmap == null) {
            try {
                InputStream in = context.getAssets().open(item.icon);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // A null decode is stored as null, so a file that fails to decode is read again on
                // every bind. An exception skips the store in the same way.
                icons.put(item.icon, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Keeps the three views built in onCreateViewHolder, so binding needs no lookups; the cell has
     * no ids to find them by.
     */
    public static class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView badge;
        final TextView title;

        FilterHolder(View itemView, ImageView icon, TextView badge, TextView title) {
            super(itemView);
            this.icon = icon;
            this.badge = badge;
            this.title = title;
        }
    }
}
