/*
 * A frame layout whose content is the single-photo layout. Every constructor inflates that layout
 * into the view, so it works both when built in code and when inflated from XML.
 */
package com.brinedor.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brinedor.photoable.scan.R;

public class AlbumPhotoItemView extends FrameLayout {

    public AlbumPhotoItemView(Context context) {
        super(context);
        init();
    }

    public AlbumPhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlbumPhotoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing true attaches the inflated root as a child of this frame.
        LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_single_photo, this, true);
    }
}
