/*
 * Shows an upgrade offer for one purchase kind and starts the matching in-app purchase. The kind
 * picks the icon, the tip text and the single-item SKU from AppConfig.allSkus, while the second
 * button always offers allSkus[0]. setupViews builds the pay helper from four pay groups, and only
 * after that does bindClickListeners attach the buttons. Activity results forwarded by the host
 * then go through that same helper, which onDestroy releases.
 */
package com.brinedor.buy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.paycommon.AppPayFurtherHelpr;
import com.brinedor.paymodel.AppPayGroup;
import com.brinedor.photoable.scan.R;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.EventLogger;
import unnamed.PriceFormatter;

public class BuyMoreFragment extends Fragment {

    /**
     * Only MORE_ABLUMS, MORE_EXPORT and MORE_FILTER change the icon, the tip and the single-item
     * price in setupViews.
     */
    private BuyType type;

    /**
     * The host activity, cast in onAttach. It supplies string resources, is finished on close, and
     * is the activity every purchase is started from.
     */
    private Activity activity;

    /**
     * Created in setupViews, so it is null until the view is first built. The null checks in
     * onActivityResult and onDestroy rely on that.
     */
    private AppPayFurtherHelpr payHelper;
    private ArrayList<AppPayGroup> payGroups;

    private ImageView closeButton;
    private ImageView typeImage;
    private TextView tipsText;
    private Button buyOneButton;
    private Button buyAllButton;

    public static BuyMoreFragment newInstance(BuyType type) {
        BuyMoreFragment fragment = new BuyMoreFragment();
        fragment.type = type;
        // Kept in the arguments too, so a fragment restored after recreation has it again.
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the value newInstance set with the same value. After the system recreates the
        // fragment, this is the only place the field gets it from.
        type = (BuyType) getArguments().getSerializable("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_acreat_more_ablums, null);

        setupViews(view, type);
        bindClickListeners();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives before the view is built is dropped. Otherwise the pay helper sees
        // it first, and only a result it reports as unhandled reaches the default Fragment
        // handling.
        if (payHelper != null) {
            if (!payHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (payHelper != null) {
            payHelper.release();
        }
    }

    private void setupViews(View view, BuyType type) {
        closeButton = (ImageView) view.findViewById(R.id.img_btn_cancel);
        typeImage = (ImageView) view.findViewById(R.id.img_type);
        tipsText = (TextView) view.findViewById(R.id.tv_tips);
        buyOneButton = (Button) view.findViewById(R.id.btn_buy_one);
        buyAllButton = (Button) view.findViewById(R.id.btn_buy_all);

        if (type == BuyType.MORE_ABLUMS) {
            typeImage.setImageResource(R.drawable.icon_premium_3);
            tipsText.setText(R.string.upgrade_content1);
            // Example: for MORE_ABLUMS the button reads the pay_for text, then the price
            // PriceFormatter gives for allSkus[1], then the to_start text, joined by spaces.
            buyOneButton.setText(formatStartText(PriceFormatter.getPrice(getContext(), AppConfig.allSkus[1])));
        } else if (type == BuyType.MORE_EXPORT) {
            typeImage.setImageResource(R.drawable.icon_premium_1);
            tipsText.setText(R.string.upgrade_content3);
            buyOneButton.setText(formatStartText(PriceFormatter.getPrice(getContext(), AppConfig.allSkus[2])));
        } else if (type == BuyType.MORE_FILTER) {
            typeImage.setImageResource(R.drawable.icon_premium_2);
            tipsText.setText(R.string.upgrade_content2);
            buyOneButton.setText(formatStartText(PriceFormatter.getPrice(getContext(), AppConfig.allSkus[3])));
        }

        // Unlike the single-item button, which ends with to_start, this text ends with to_try and
        // shows the allSkus[0] price for every kind.
        buyAllButton.setText(activity.getResources().getString(R.string.pay_for) + " " + PriceFormatter.getPrice(getContext(), AppConfig.allSkus[0]) + " " + activity.getResources().getString(R.string.to_try));

        // Each group pairs an AppConfig SKU with an analytics label. The all-in-one group gets the
        // kind name plus "Allbuy", for example MORE_FILTERAllbuy, and the other three get the bare
        // kind name.
        payGroups = new ArrayList<>();
        AppPayGroup group0 = new AppPayGroup();
        group0.skuId = AppConfig.skuAllBuy;
        group0.flurryContent = type.toString() + "Allbuy";
        payGroups.add(group0);

        AppPayGroup group1 = new AppPayGroup();
        group1.skuId = AppConfig.skuExportAlbums;
        group1.flurryContent = type.toString();
        payGroups.add(group1);


        AppPayGroup group2 = new AppPayGroup();
        group2.skuId = AppConfig.skuCreateAlbums;
        group2.flurryContent = type.toString();
        payGroups.add(group2);


        AppPayGroup group3 = new AppPayGroup();
        group3.skuId = AppConfig.skuFilters;
        group3.flurryContent = type.toString();
        payGroups.add(group3);

        payHelper = new AppPayFurtherHelpr(getActivity(), payGroups);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(cancelListener);
        buyOneButton.setOnClickListener(buyOneListener);
        buyAllButton.setOnClickListener(buyAllListener);
    }

    /**
     * These listeners are field initializers, so they already exist when bindClickListeners
     * attaches them.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing finishes the whole host activity, not only this fragment.
            activity.finish();
        }
    };

    private View.OnClickListener buyOneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String SKU = null;
            // Each case uses the same allSkus index whose price setupViews put on the button, so
            // the SKU bought matches the price shown. A click event for that kind is logged before
            // the purchase starts.
            switch (type) {
                case MORE_ABLUMS:
                    SKU = AppConfig.allSkus[1];
                    EventLogger.logEvent("BuyMoreFragment", "moreablumclick");
                    break;
                case MORE_EXPORT:
                    SKU = AppConfig.allSkus[2];
                    EventLogger.logEvent("BuyMoreFragment", "moreexportclick");
                    break;
                case MORE_FILTER:
                    SKU = AppConfig.allSkus[3];
                    EventLogger.logEvent("BuyMoreFragment", "morefilterclick");
                    break;
            }

            payHelper.purchase(activity, SKU);
        }
    };

    private View.OnClickListener buyAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Here the click event is logged after the purchase call, the reverse of the order in
            // the single-item listener.
            payHelper.purchase(activity, AppConfig.allSkus[0]);
            EventLogger.logEvent("BuyMoreFragment", "buyallclick");
        }
    };

    /**
     * Builds "pay_for price to_start" from the host activity's resources, so onAttach must have
     * run first.
     */
    private String formatStartText(String price) {
        return activity.getResources().getString(R.string.pay_for) +
                " " + price + " " + activity.getResources().getString(R.string.to_start);
    }
}
