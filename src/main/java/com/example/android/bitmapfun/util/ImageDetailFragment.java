/*
 * Stores the URL in its arguments when created and reads it back in onCreate. It builds a bare
 * ImageView in onCreateView and, once the activity exists, hands that view to the activity's
 * ImageWorker.
 */
package com.example.android.bitmapfun.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of {@link ImageDetailActivity}: shows the image of one URL through the activity's
 * ImageWorker. A tap on the image goes to the activity's onClick.
 */
public class ImageDetailFragment extends Fragment {
    private static final String IMAGE_DATA_EXTRA = "extra_image_data";
    private String imageUrl;
    private ImageView imageView;

    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        // Arguments survive the system recreating the fragment, unlike a field set by hand.
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL stays null, and that null is what gets passed to loadImage.
        imageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Under any other host the view stays empty and has no click listener.
        if (getActivity() instanceof ImageDetailActivity) {
            ImageDetailActivity activity = (ImageDetailActivity) getActivity();
            activity.getImageWorker().loadImage(imageUrl, imageView);
            imageView.setOnClickListener(activity);
        }
    }
}
