/*
 * Hosts the upgrade screen: on first creation it puts one UpgradeFragment into the layout_root
 * container, and that fragment handles the purchase flow and finishes this activity from its
 * toolbar back button.
 */
package com.brinedor.Navigation;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brinedor.photoable.FullscreenActivity;
import com.brinedor.photoable.scan.R;

/**
 * 升级页
 */
public class UpgradeActivity extends FullscreenActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private UpgradeFragment upgradeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same container layout as the tutorial host, which must provide layout_root for
        // the add below.
        setContentView(R.layout.activity_buy);
        fragmentManager = getSupportFragmentManager();
        // A recreated activity already holds its restored fragment; only a first start adds one.
        if (savedInstanceState == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            upgradeFragment = UpgradeFragment.newInstance();
            fragmentTransaction.add(R.id.layout_root, upgradeFragment);
            fragmentTransaction.commit();
        }
    }

}
