/*
 * Lists pay groups and turns taps into either a hand-off to the host activity or a direct
 * purchase. onCreateView builds the list and gives the same groups list to an AppPayListAdapter
 * and an AppPayFurtherHelpr. Purchases and activity results then run through the helper. Adapter
 * events arrive through an inner PayGroupCallback: a group change is handled like a row tap, and a
 * non-empty pay error is kept in pendingCode and shows a coin tip view. Confirming that tip spends
 * coins, records the code and refreshes the list.
 */
package com.brinedor.paycommon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.encourage.FEncourageCoinsTipView;
import com.brinedor.paymodel.AppPayGroup;

import java.util.ArrayList;

import com.brinedor.photoable.scan.R;
import unnamed.CoinManager;
import unnamed.EventLogger;
import unnamed.PayGroupCallback;
import unnamed.PrefsUtil;
import unnamed.PurchaseRecorder;

/**
 * Registers itself on the tip view, so a confirmed exchange comes back to onExchangeConfirmed.
 */
public class AppPayMainFragment extends Fragment implements FEncourageCoinsTipView.CoinsTipListener {

    FEncourageCoinsTipView tipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the host only when it implements PayGroupCallback; otherwise mainListener stays null
     * and back and non-direct-buy taps do nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity that shows the list hears its events.
        if (context instanceof PayGroupCallback) {
            mainListener = (PayGroupCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_apppay_list, container, false);

        this.container = (RelativeLayout) rootView.findViewById(R.id.maincontainer);

        preLayout = (FrameLayout) rootView.findViewById(R.id.layout_pre);
        titleView = (TextView) rootView.findViewById(R.id.tx_title);
        preLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainListener != null) {
                    mainListener.onFinished();
                }
            }
        });

        listView = (ListView) rootView.findViewById(R.id.lst_filter);
        // The adapter reports to the inner callback, not to the host, so its group changes and pay
        // errors are handled here first.
        adapter = new AppPayListAdapter(getActivity(), null);
        adapter.setLisenter(callback);
        adapter.setFilterInfos(groups);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Row taps and activity results both use this helper, so they rely on onCreateView having
        // run.
        furtherHelper = new AppPayFurtherHelpr(getActivity(), groups);

        return rootView;
    }

    private PayGroupCallback mainListener;
    private ListView listView;
    private AppPayListAdapter adapter;
    private AppPayFurtherHelpr furtherHelper;
    private TextView titleView;
    private RelativeLayout container;
    private FrameLayout preLayout;
    private ArrayList<AppPayGroup> groups = new ArrayList<AppPayGroup>();

    private PayGroupCallback callback = new PayGroupCallback() {
        @Override
        public void onFinished() {
        }

        @Override
        public void onGroupLoaded(AppPayGroup group) {

        }

        @Override
        public void onGroupChanged(AppPayGroup group) {
            handleGroupClick(group);
        }

        @Override
        public void onPayError(String error) {
            // A null or empty error is ignored; otherwise the string becomes the key used on
            // confirmation, e.g. error "abc" is later stored as preference "abc" = true.
            if (error != null && error.length() > 0) {
                pendingCode = error;
                addTipView();
            }
        }

    };
    /**
     * Set by onPayError and read by onExchangeConfirmed; each new error overwrites it, so a
     * confirmation acts on the latest one.
     */
    String pendingCode = null;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            Log.v("FilterListActivity", "onItemClick");

            AppPayGroup filterInfo = adapter.getItem(position);

            // Non-direct-buy groups open through the host; direct-buy ones log "shoppage_" plus
            // the sku (sku "pro" gives "shoppage_pro") and start a purchase for that sku.
            if (!filterInfo.directBuy) {
                if (mainListener != null) {
                    mainListener.onGroupLoaded(filterInfo);
                }
            } else {
                EventLogger.logEvent("APPPAY_MAINSHOP_CLICK", "shoppage_" + filterInfo.skuId);

                furtherHelper.purchase(getActivity(), filterInfo.skuId);
            }

        }
    };

    /**
     * Keeps one tip view: on reuse it is first detached from its old parent, because adding a view
     * that still has a parent throws. It is then re-registered and laid full-size over the
     * container; any failure is only printed.
     */
    private void addTipView() {
        try {
            if (tipView != null) {
                if (tipView.getParent() != null) {
                    ((ViewGroup) tipView.getParent()).removeView(tipView);
                }
            } else {
                tipView = new FEncourageCoinsTipView(getContext());
            }

            tipView.setLisenter(this);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            this.container.addView(tipView, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExchangeConfirmed() {
        try {
            // Coins are spent before the balance is read, so the toast shows the exchange cost and
            // the balance left after it; the list is then refreshed to reflect the stored code.
            if (pendingCode != null && pendingCode.length() > 0) {
                PurchaseRecorder.recordPurchase(pendingCode);
                PrefsUtil.putBoolean(getContext(), pendingCode, true);

                CoinManager.getInstance().spendExchangeCoins(getContext().getApplicationContext());
                String tip = String.format(getString(R.string.fe_exchange_tip), CoinManager.exchangeCoins, CoinManager.getInstance().getCoins(getContext().getApplicationContext()));
                Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();

                adapter.notifyDataSetChanged();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same branching as the row tap listener, but an exception here is printed instead of thrown
     * back into the adapter.
     */
    private void handleGroupClick(AppPayGroup group) {
        try {
            if (!group.directBuy) {
                if (mainListener != null) {
                    mainListener.onGroupLoaded(group);
                }
            } else {
                EventLogger.logEvent("APPPAY_MAINSHOP_CLICK", "shoppage_" + group.skuId);

                furtherHelper.purchase(getActivity(), group.skuId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.furtherHelper != null) {
            this.furtherHelper.release();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the helper does not claim go to default fragment handling; when it claims one,
        // or no helper exists, the list is refreshed.
        if (this.furtherHelper != null && !this.furtherHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            adapter.notifyDataSetChanged();

        }
    }
}
