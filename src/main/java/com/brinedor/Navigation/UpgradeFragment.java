/*
 * Shows the upgrade offer and starts an in-app purchase. onCreate builds a pay helper for a fixed
 * product group. onCreateView binds the toolbar, tip text and upgrade button, then chooses between
 * a priced offer and a premium message. A click on the button hands the purchase to the helper.
 * Activity results go to the helper first, and the helper is released in onDestroy.
 */
package com.brinedor.Navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.paycommon.AppPayFurtherHelpr;
import com.brinedor.paymodel.AppPayGroup;
import com.brinedor.photoable.scan.R;

import unnamed.AppConfig;
import unnamed.EventLogger;
import unnamed.PriceFormatter;

/**
 * 升级页fragment
 */

public class UpgradeFragment extends Fragment {

    private TextView tipsText;
    private Button upgradeButton;

    private Activity activity;

    private AppPayFurtherHelpr payHelper;

    private Toolbar toolbar;

    public static UpgradeFragment newInstance() {
        return new UpgradeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is built here, before any view exists, so it is ready by the time the upgrade
        // button can be clicked; it is tagged with the all-features product and a fixed content
        // label.
        AppPayGroup payGroup = new AppPayGroup();
        payGroup.skuId = AppConfig.skuAllBuy;
        payGroup.flurryContent = "upgradefragmentapppay";
        payHelper = new AppPayFurtherHelpr(getActivity(), payGroup);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgrade, null);
        bindViews(view);
        setupViews();
        EventLogger.logEvent("UpgradeFragment", "oncreate");
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that the helper handles stop there. Only results it returns false for, and only
        // while a helper exists, reach the default handling.
        if (payHelper != null && !payHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != payHelper) {
            payHelper.release();
        }
    }

    private void bindViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        upgradeButton = (Button) view.findViewById(R.id.btn_upgrade);
        tipsText = (TextView) view.findViewById(R.id.tv_upgrade_tips);
    }

    private void setupViews() {
        upgradeButton.setOnClickListener(clickListener);
        // The host must be an AppCompatActivity, because the toolbar becomes its support action
        // bar, with an up arrow that logs the event and finishes the host.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

        toolbar.setTitle("");
        appCompatActivity.setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar ab = appCompatActivity.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent("UpgradeFragment", "Toobar_back");
                activity.finish();
            }
        });

        // The offer is shown when any of these AppConfig checks is true for this activity;
        // otherwise the user sees the premium message and the button is hidden.
        boolean isSub = AppConfig.hasUnpurchasedFeature(appCompatActivity) ||
                AppConfig.canCreateAlbum(appCompatActivity) ||
                AppConfig.canCreateAlbum(appCompatActivity) ||
                AppConfig.canCreateAlbum(appCompatActivity);
        if (isSub) {
            // The tip string's format placeholder is filled with the price that PriceFormatter
            // returns for the first entry of AppConfig.allSkus, which is the same product the
            // click listener buys.
            tipsText.setText(String.format(activity.getResources().getString(R.string.upgrade_predium_version)
                    , PriceFormatter.getPrice(getContext(), AppConfig.allSkus[0])));
            upgradeButton.setBackgroundResource(R.drawable.btn_bg_solid_orange);
            upgradeButton.setVisibility(View.VISIBLE);
        } else {
            tipsText.setText(activity.getResources().getString(R.string.you_are_premium_person));
            upgradeButton.setBackgroundResource(R.drawable.btn_bg_solid);
            upgradeButton.setClickable(true);
            upgradeButton.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logEvent("UpgradeFragment", "upgradeclicked");
            payHelper.purchase(activity, AppConfig.allSkus[0]);
        }

    };

}
