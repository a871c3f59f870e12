// Stand-in for the maker's coin-reward library tip (not served): an overlay that offers to unlock
// for coins. It shows the price and the wallet's balance; Confirm is enabled only when the balance
// covers the price and tells the listener; Confirm and Cancel both close the overlay.
package com.brinedor.encourage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.CoinManager;

public class FEncourageCoinsTipView extends FrameLayout {

    public interface CoinsTipListener {
        void onExchangeConfirmed();
    }

    private CoinsTipListener listener;
    private final TextView message;
    private final Button confirm;

    public FEncourageCoinsTipView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(32, 32, 32, 32);
        message = new TextView(context);
        message.setTextColor(Color.BLACK);
        box.addView(message);
        confirm = new Button(context);
        confirm.setText("Unlock");
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (listener != null)
                    listener.onExchangeConfirmed();
            }
        });
        box.addView(confirm);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        box.addView(cancel);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLisenter(CoinsTipListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int coins = CoinManager.getInstance().getCoins(getContext().getApplicationContext());
        message.setText("Unlock for " + CoinManager.exchangeCoins + " coins? You have " + coins + " coins.");
        confirm.setEnabled(coins >= CoinManager.exchangeCoins);
    }

    private void close() {
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }
}
