/*
 * Each constructor inflates view_editphoto_item into this LinearLayout and exposes its imagecvew
 * ImageView as mimageView, from which showShareDialog reads the page's drawable.
 */
package com.brinedor.photoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.photoable.scan.R;

public class CropPhotoEditItemView extends LinearLayout {

    /**
     * Set by init; showShareDialog casts its drawable to a BitmapDrawable.
     */
    public ImageView mimageView;

    public CropPhotoEditItemView(Context context) {
        super(context);
        init();
    }

    public CropPhotoEditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropPhotoEditItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaching to this adds the inflated layout as a child of this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_editphoto_item, this, true);
        mimageView = (ImageView) findViewById(R.id.imagecvew);
    }
}
