/*
 * Hosts a single purchase fragment full screen. It passes that fragment the purchase kind read
 * from the launching intent, and it hands every activity result on to the fragment.
 */
package com.brinedor.buy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brinedor.photoable.FullscreenActivity;
import com.brinedor.photoable.scan.R;

import unnamed.AppConfig;

public class BuyActivity extends FullscreenActivity {

    /**
     * Read from the extras under AppConfig.buyTypeKey. It stays null when the intent has no extras
     * and is passed on unchanged.
     */
    private BuyType buyType;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private BuyMoreFragment moreFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        if (getIntent().getExtras() != null) {
            buyType = (BuyType) getIntent().getExtras().getSerializable(AppConfig.buyTypeKey);
        }

        fragmentManager = getSupportFragmentManager();
        // A recreated activity already holds its restored fragment; only a first start adds one.
        moreFragment = (BuyMoreFragment) fragmentManager.findFragmentById(R.id.layout_root);
        if (moreFragment == null) {
            transaction = fragmentManager.beginTransaction();
            moreFragment = BuyMoreFragment.newInstance(buyType);
            transaction.add(R.id.layout_root, moreFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of purchase flows started with this activity as host arrive here. They go to the
        // fragment so its pay helper can claim them.
        moreFragment.onActivityResult(requestCode, resultCode, data);
    }
}
