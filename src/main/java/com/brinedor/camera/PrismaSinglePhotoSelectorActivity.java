/*
 * Builds its photo list once in onCreate by scanning two public folders on the calling thread. It
 * then binds that list to a grid of square cells, each a third of the screen width, decoding a
 * thumbnail on every bind. The same list backs both the adapter and the click handler, so a tapped
 * position maps to the file shown there. The toolbar's up arrow finishes without setting a result.
 */
package com.brinedor.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinedor.photoable.FullscreenActivity;
import com.brinedor.photoable.scan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the JPEG and PNG files of the device's camera and pictures folders, newest first. A tap
 * returns RESULT_OK with the file's Uri.
 */
public class PrismaSinglePhotoSelectorActivity extends FullscreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final List<File> photos = listPhotos();
        // Cell side in pixels: a 1080-pixel-wide screen gives 360. It sets both the cell size and
        // the smallest size the thumbnail decode may shrink to.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = (GridView) findViewById(R.id.photo_grid);
        grid.setEmptyView(findViewById(R.id.photo_empty));
        grid.setAdapter(new ArrayAdapter<File>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell keeps its size and scale type and only gets a new bitmap, which
                // is decoded afresh every time the cell is bound.
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(getContext());
                    view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                view.setImageBitmap(decodeThumb(getItem(position).getPath(), size));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photos.get(position))));
                finish();
            }
        });
    }

    private static List<File> listPhotos() {
        File[] folders = {
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)};
        List<File> photos = new ArrayList<>();
        for (File folder : folders) {
            // listFiles returns null when the folder is missing or unreadable, and such a folder
            // is skipped. The listing is not recursive, so subfolders are ignored.
            File[] files = folder.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // Lower-casing first lets IMG_1.JPG match as well as img_1.jpg.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    photos.add(file);
                }
            }
        }
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are reversed for a descending order, so the larger lastModified,
                // the newer file, comes first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return photos;
    }

    private static Bitmap decodeThumb(String path, int size) {
        // First pass reads only the dimensions; the sample size is chosen from them before the
        // second pass decodes pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample while both halved sides still cover the cell. Example: 4000x3000 with
        // size 360 stops at 8 (500x375), since 16 would give 250. For an unreadable file the
        // bounds are -1, so the loop never runs and the second decode returns null, leaving the
        // cell blank.
        while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
