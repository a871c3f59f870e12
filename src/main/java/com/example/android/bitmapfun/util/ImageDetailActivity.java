package com.example.android.bitmapfun.util;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.brinedor.comlib.util.ImageCache;

import java.util.ArrayList;

import com.brinedor.photoable.scan.R;
import unnamed.ImageWorker;
import unnamed.VersionUtils;

/**
 * Abstract activity that shows a list of images in a full screen {@link ViewPager}
 * backed by {@link ImagePagerAdapter}. Subclasses supply the {@link ImageWorker}
 * through {@link #createImageWorker()}.
 */
public abstract class ImageDetailActivity extends FragmentActivity implements View.OnClickListener {
    private ArrayList<String> imageUrls;
    private ImagePagerAdapter imagePagerAdapter;
    private ViewPager pager;

    @Override
    @SuppressLint("NewApi") // Calling new methods on older versions is ok, as long
    // as the call site is guarded with VERSION_CODES
    public void onCreate(Bundle savedInstanceState) {
        // The layout must contain the view with id pager, or the lookup below returns null and
        // setAdapter fails.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        // Fetch screen height and width
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        final int longest = (height > width ? height : width) / 2;

        ImageCache.CacheParams cacheParams =
                new ImageCache.CacheParams(this, "images");// set Disk cache dir

        cacheParams.setMemCacheSizePercent(0.05f); // Set memory cache to 5% of mem class

        // The subclass supplies the worker that loads the images
        imageWorker = createImageWorker();

        // Set up ViewPager and backing adapter
        int curIndex = getIntent().getIntExtra("extra_image", -1);
        imageUrls = getIntent().getStringArrayListExtra(Intent.EXTRA_STREAM);

        if (curIndex != -1 && imageUrls != null && imageUrls.size() < curIndex) {
            curIndex = imageUrls.size() - 1;
        }
        imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(imagePagerAdapter);
        int pagerMargin = (int) getResources().getDimension(R.dimen.image_detail_pager_margin);
        pager.setPageMargin(pagerMargin);
        // Keeps one page on each side alive, so at most three detail fragments hold decoded images
        // at once.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(curIndex);

        // Set up activity to go full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Enable some additional newer visibility and ActionBar features to create a more
        // immersive photo viewing experience
        if (VersionUtils.hasHoneycomb()) {
            final ActionBar actionBar = getActionBar();

            // Hide title text and set home as up
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Hide and show the ActionBar as the visibility changes
            pager.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int vis) {
                            // Low profile mode and the ActionBar are kept in step: entering it
                            // hides the bar and leaving it shows the bar again.
                            if ((vis & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
                                actionBar.hide();
                            } else {
                                actionBar.show();
                            }
                        }
                    });

            // Start low profile mode and hide ActionBar
            pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            actionBar.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the worker resume loading once the screen is visible again.
        imageWorker.setPaused(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops new loads while in the background, and flushing writes pending cache
        // entries before the process may be killed.
        imageWorker.setPaused(true);
        imageWorker.flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is closed only on destroy, because onPause may be followed by onResume, which
        // reuses it.
        imageWorker.closeCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isClicked = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
            break;
            default:
                isClicked = super.onOptionsItemSelected(item);
        }
        return isClicked;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Package-private so page fragments can reach it. It is null until onCreate runs.
     */
    ImageWorker imageWorker;

    public ImageWorker getImageWorker() {
        return imageWorker;
    }

    protected abstract ImageWorker createImageWorker();

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Toggles low profile mode. The visibility listener set in onCreate then shows or hides
        // the ActionBar to match.
        if ((pager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
            pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * The adapter that backs the ViewPager. Fragments are created and destroyed
     * on the fly as pages change.
     */
    class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String imageUrl = imageUrls.get(position);
            return ImageDetailFragment.newInstance(imageUrl);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of
            // keeping stale fragments.
            return POSITION_NONE;
        }
    }
}
