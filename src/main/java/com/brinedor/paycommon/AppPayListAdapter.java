/*
 * Binds each AppPayGroup to a recycled row and asks PriceFormatter on every bind whether it is
 * already purchased. That one flag picks the label text, the buy button's state and text, and the
 * coins button's visibility. Clicks go to the single PayGroupCallback set through setLisenter, and
 * nothing is reported while none is set.
 */
package com.brinedor.paycommon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.paymodel.AppPayGroup;
import com.brinedor.photoable.scan.R;

import java.util.ArrayList;

import unnamed.PayGroupCallback;
import unnamed.PriceFormatter;

/**
 * Rows of pay groups: the SKU with its price, a buy button (reported as onGroupChanged) and a
 * button that asks to unlock the group for coins (reported as onPayError with the SKU). An
 * unlocked group shows "Unlocked" instead.
 */
public class AppPayListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<AppPayGroup> groups;
    private PayGroupCallback listener;

    public AppPayListAdapter(Context context, ArrayList<AppPayGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setLisenter(PayGroupCallback listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list with the caller's own list object, not a copy, and redraws every
     * row.
     */
    public void setFilterInfos(ArrayList<AppPayGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public AppPayGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.apppay_list_item, parent, false);
        final AppPayGroup group = getItem(position);
        // Purchase state is read on every bind, so a row changes after notifyDataSetChanged even
        // when the group object itself has not.
        boolean unlocked = PriceFormatter.isPurchased(context, group.skuId);
        TextView name = (TextView) row.findViewById(R.id.tx_name);
        name.setText(unlocked ? group.skuId : group.skuId + "  " + PriceFormatter.getPrice(context, group.skuId));
        Button buy = (Button) row.findViewById(R.id.btn_buy);
        // A disabled buy button on an unlocked row keeps the listener below from firing there.
        buy.setEnabled(!unlocked);
        buy.setText(unlocked ? R.string.apppay_unlocked : R.string.apppay_buy);
        // Listeners are set again on every bind because a recycled row would otherwise still
        // report the group it showed before.
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onGroupChanged(group);
            }
        });
        Button coins = (Button) row.findViewById(R.id.btn_coins);
        // GONE rather than INVISIBLE, so the hidden coins button takes no space in the row.
        coins.setVisibility(unlocked ? View.GONE : View.VISIBLE);
        coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPayError(group.skuId);
            }
        });
        return row;
    }
}
