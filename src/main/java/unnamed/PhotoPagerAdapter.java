/*
 * Backs a RecyclerView pager with a list of ImageLayer, one page per entry. Each bind renders the
 * layer with BitmapRenderer, rotates the result by getPhotoDegree through BitmapUtil and sets it
 * on the page. replaceItem swaps one entry and redraws only its page.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brinedor.photoedit.CropPhotoEditItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-size page per photo. Each page is a CropPhotoEditItemView tagged with its Integer
 * position, whose image view holds a BitmapDrawable of the layer's picture turned by its
 * photoDegree (a drawable without a bitmap when the picture cannot be read).
 */
public class PhotoPagerAdapter extends RecyclerView.Adapter<PhotoPagerAdapter.PageHolder> {

    private final Context context;
    private List<ImageLayer> items;

    public PhotoPagerAdapter(Context context, List<ImageLayer> items) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and the index methods never meet null.
        this.items = items != null ? items : new ArrayList<ImageLayer>();
    }

    public ImageLayer getItem(int position) {
        return items.get(position);
    }

    /** Puts the layer at position and redraws that page. */
    public void replaceItem(int position, ImageLayer layer) {
        // A position outside the list throws IndexOutOfBoundsException, and the list size never
        // changes here.
        items.set(position, layer);
        notifyItemChanged(position);
    }

    public void setItems(List<ImageLayer> items) {
        // Unlike replaceItem, this sends no change notification, so the caller must call
        // notifyDataSetChanged or a similar method afterwards.
        this.items = items != null ? items : new ArrayList<ImageLayer>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CropPhotoEditItemView page = new CropPhotoEditItemView(context);
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(page);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        ImageLayer layer = items.get(position);
        // Rendering and rotation run on the calling UI thread every time a page binds, and nothing
        // is cached between binds.
        Bitmap bitmap = BitmapUtil.rotate(BitmapRenderer.render(context, layer, true), layer.getPhotoDegree());
        holder.page.setTag(position);
        holder.page.mimageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        final CropPhotoEditItemView page;

        PageHolder(CropPhotoEditItemView page) {
            super(page);
            this.page = page;
        }
    }
}
