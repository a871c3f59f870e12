/*
 * Shows a flat list of PhotoByYearInfo entries, each either a year header or a photo, and takes
 * the view type and layout from the entry's type. A photo holder remembers its ImageLayer, and
 * bind clears the picture only when that layer changes. loadImage renders the layer in a
 * background Bolts task and sets the result on the UI thread if the holder still shows the same
 * layer. A tap reads the static TimeLineFragment.selectMode: in one state it toggles the selection
 * and adjusts AppConfig.exportCountOffset, in the other it passes the layer to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.camera.TimeLineFragment;
import com.brinedor.model.PhotoByYearInfo;
import com.brinedor.photoable.scan.R;

import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;

/**
 * The time line's entries: a full-width header per year, then that year's photos. In selection
 * mode a tap toggles a photo's selection; otherwise it opens the photo.
 */
public class PhotoTimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PHOTO = 1;

    public interface OnPhotoClickListener {
        void onPhotoClick(ImageLayer photo);
    }

    private List<PhotoByYearInfo> photos;
    private Context context;
    private OnPhotoClickListener listener;

    public PhotoTimelineAdapter(List<PhotoByYearInfo> photos, Context context, OnPhotoClickListener listener) {
        this.photos = photos;
        this.context = context;
        this.listener = listener;
    }

    public void setPhotos(List<PhotoByYearInfo> photos) {
        this.photos = photos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the methods that index photos directly are never reached
        // in that case.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry not marked HEADER is drawn as a photo.
        return photos.get(position).type == PhotoByYearInfo.PhotoType.HEADER ? TYPE_HEADER : TYPE_PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            return new HeaderViewHolder(inflater.inflate(R.layout.recyclerview_time_header, parent, false));
        }
        return new PhotoViewHolder(inflater.inflate(R.layout.recyclerview_single_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoByYearInfo info = photos.get(position);
        if (holder instanceof HeaderViewHolder) {
            // Year 0 is a photo whose year was never set: its header shows no number.
            ((HeaderViewHolder) holder).yearText.setText(info.year > 0 ? String.valueOf(info.year) : "");
        } else {
            ((PhotoViewHolder) holder).bind(info.photo);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView yearText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            yearText = (TextView) itemView.findViewById(R.id.time_year);
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private View selectedView;
        private ImageLayer photo;

        PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.single_photo_image);
            selectedView = itemView.findViewById(R.id.single_photo_selected);
            itemView.setOnClickListener(this);
        }

        void bind(ImageLayer photo) {
            // Clearing only on a change keeps the picture when the same layer is bound again, with
            // no blank flash, while a reused holder drops the previous layer's picture.
            if (this.photo != photo) {
                imageView.setImageBitmap(null);
            }
            this.photo = photo;
            selectedView.setVisibility(photo.getIsCurSelected() ? View.VISIBLE : View.GONE);
        }

        /**
         * Draws the photo, turned by its rotation, off the UI thread.
         */
        public void loadImage() {
            // Captured so the task draws this layer even if the holder is rebound while it runs.
            final ImageLayer layer = photo;
            if (layer == null) {
                return;
            }
            Task.callInBackground(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return BitmapUtil.rotate(BitmapRenderer.render(context, layer, true), layer.getPhotoDegree());
                }
            }).continueWith(new bolts.Continuation<Bitmap, Void>() {
                @Override
                public Void then(Task<Bitmap> task) {
                    // Runs on the UI thread. photo == layer drops a result for a layer the holder
                    // no longer shows, and a failed or null render leaves the view unchanged.
                    if (photo == layer && task.getResult() != null) {
                        imageView.setImageBitmap(task.getResult());
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

        @Override
        public void onClick(View v) {
            if (photo == null) {
                return;
            }
            // selectMode false means the time line is selecting.
            if (!TimeLineFragment.selectMode) {
                // The selection is stored on the layer, so it survives rebinding.
                // exportCountOffset moves by +1 or -1 per toggle, so selecting two photos and
                // deselecting one leaves it 1 higher.
                boolean selected = !photo.getIsCurSelected();
                photo.setIsCurSelected(selected);
                AppConfig.exportCountOffset += selected ? 1 : -1;
                selectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
            } else if (listener != null) {
                listener.onPhotoClick(photo);
            }
        }
    }
}
