/*
 * Hosts the camera screen full screen. It reads the target album id and its current photo count
 * from the launching intent and gives them to a single camera fragment on first start. It then
 * passes every activity result to that fragment.
 */
package com.brinedor.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.brinedor.photoable.FullscreenActivity;
import com.brinedor.photoable.scan.R;

import unnamed.AppConfig;

public class CameraActivity extends FullscreenActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private PrismaCameraNoGpuFragment cameraFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // These defaults apply when the intent has no extras or lacks either key: -1 for the album
        // id and 0 for the photo count.
        long albumId = -1;
        int photoNum = 0;
        if (getIntent().getExtras() != null) {
            albumId = getIntent().getLongExtra(AppConfig.albumIdKey, -1);
            photoNum = getIntent().getIntExtra(AppConfig.albumPhotoNumKey, 0);
        }

        fragmentManager = getSupportFragmentManager();
        // A recreated activity already holds its restored fragment; only a first start adds one.
        cameraFragment = (PrismaCameraNoGpuFragment) fragmentManager.findFragmentById(R.id.camera_layout_root);
        if (cameraFragment == null) {
            transaction = fragmentManager.beginTransaction();
            cameraFragment = PrismaCameraNoGpuFragment.newInstance(albumId, photoNum);
            transaction.add(R.id.camera_layout_root, cameraFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cropphoto_filter_cicle, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities started from here arrive first in this activity. They go straight
        // to the fragment, and the base implementation is never called.
        cameraFragment.onActivityResult(requestCode, resultCode, data);
    }
}
