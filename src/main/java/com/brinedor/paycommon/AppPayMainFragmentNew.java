/*
 * Shows the pay group list with a restore control. Back taps and non-direct-buy row taps go to the
 * host, and direct purchases and restores run through an AppPayFurtherHelpr. onAttach captures the
 * host first. onCreateView then wires the list, adapter and helper around one groups list, and
 * onActivityResult lets the helper claim purchase results before the list is refreshed.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.paymodel.AppPayGroup;

import java.util.ArrayList;

import com.brinedor.photoable.scan.R;
import unnamed.EventLogger;
import unnamed.PayGroupCallback;

/**
 * Variant of AppPayMainFragment that uses AppPayListAdapter and adds a restore button. It has no
 * coin tip. Back and group taps go to callback, the host activity when it is a PayGroupCallback.
 */
public class AppPayMainFragmentNew extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * callback stays null when the host does not implement PayGroupCallback; the back and row
     * handlers check for that, while the adapter simply receives null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity that shows the list hears its events.
        if (context instanceof PayGroupCallback) {
            callback = (PayGroupCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_apppay_list, container, false);
        preLayout = (FrameLayout) rootView.findViewById(R.id.layout_pre);
        titleView = (TextView) rootView.findViewById(R.id.tx_title);
        preLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });

        listView = (ListView) rootView.findViewById(R.id.lst_filter);
        adapter = new AppPayListAdapter(getActivity(), null);
        adapter.setFilterInfos(groups);
        // Unlike AppPayMainFragment, the adapter reports straight to the host, which onAttach has
        // already stored by the time the view is created.
        adapter.setLisenter(callback);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Created here, so the restore button, row taps and activity results all rely on
        // onCreateView having run.
        furtherHelper = new AppPayFurtherHelpr(getActivity(), groups);

        Button restoreButton = (Button) rootView.findViewById(R.id.restorebutton);

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                furtherHelper.restorePurchases(true);
            }
        });

        return rootView;
    }

    private PayGroupCallback callback;
    private ListView listView;
    private AppPayListAdapter adapter;
    private AppPayFurtherHelpr furtherHelper;
    private TextView titleView;
    private FrameLayout preLayout;
    private ArrayList<AppPayGroup> groups = new ArrayList<AppPayGroup>();

    /**
     * Direct-buy groups log "shoppage_" plus the sku (sku "pro" gives "shoppage_pro") and buy at
     * once; other groups go to the host.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            Log.v("FilterListActivity", "onItemClick");

            AppPayGroup filterInfo = adapter.getItem(position);

            if (!filterInfo.directBuy) {
                if (callback != null) {
                    callback.onGroupLoaded(filterInfo);
                }
            } else {
                EventLogger.logEvent("APPPAY_MAINSHOP_CLICK", "shoppage_" + filterInfo.skuId);

                furtherHelper.purchase(getActivity(), filterInfo.skuId);
            }

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the helper free what it holds once the fragment is gone; it is null if the view was
        // never built.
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
        // If the helper claims the result, or no helper exists, the list is refreshed; otherwise
        // the result goes to default fragment handling.
        if (this.furtherHelper != null && !this.furtherHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            adapter.notifyDataSetChanged();

        }
    }
}
