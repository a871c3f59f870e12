// Stand-in for the maker's Play billing helper (com.brinedor.paycommon, not served). It answers
// unpaid: a purchase attempt changes nothing, no result is ever handled, nothing is restored.
package com.brinedor.paycommon;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brinedor.paymodel.AppPayGroup;

import java.util.ArrayList;

public class AppPayFurtherHelpr {

    private final ArrayList<AppPayGroup> groups;

    public AppPayFurtherHelpr(Activity activity, ArrayList<AppPayGroup> groups) {
        this.groups = groups;
    }

    public AppPayFurtherHelpr(Activity activity, AppPayGroup group) {
        this.groups = new ArrayList<AppPayGroup>();
        this.groups.add(group);
    }

    public void purchase(Activity activity, String sku) {
        Log.i("AppPayFurtherHelpr", "billing unavailable, not bought: " + sku);
    }

    public void restorePurchases(boolean showResult) {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }
}
