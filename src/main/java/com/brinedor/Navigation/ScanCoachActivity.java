/*
 * Hosts the beginner tutorial screen: on first creation it puts one ScanCoachFragment into the
 * layout_root container of its content view, and that fragment runs the tutorial pages and
 * finishes this activity.
 */
package com.brinedor.Navigation;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brinedor.photoable.FullscreenActivity;
import com.brinedor.photoable.scan.R;

/**
 * 新手教程页
 */
public class ScanCoachActivity extends FullscreenActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private ScanCoachFragment scanCoachFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must contain layout_root, the container that the fragment is added into
        // below.
        setContentView(R.layout.activity_buy);
        fragmentManager = getSupportFragmentManager();
        // A recreated activity already holds its restored fragment; only a first start adds one.
        if (savedInstanceState == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            scanCoachFragment = ScanCoachFragment.newInstance();
            fragmentTransaction.add(R.id.layout_root, scanCoachFragment);
            fragmentTransaction.commit();
        }
    }
}
