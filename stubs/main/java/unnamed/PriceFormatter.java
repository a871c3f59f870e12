// Stand-in for the maker's billing price/purchase helper (not served). Billing answers unpaid:
// a SKU counts as bought only when its flag (or that of all_buy) is stored in PrefsUtil, which no
// started flow does. Prices come from this stand-in's own catalogue, one per AppConfig.allSkus.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PriceFormatter {

    private static final Map<String, String> prices = new HashMap<String, String>();

    static {
        prices.put(AppConfig.skuAllBuy, "$4.99");
        prices.put(AppConfig.skuCreateAlbums, "$1.99");
        prices.put(AppConfig.skuExportAlbums, "$1.99");
        prices.put(AppConfig.skuFilters, "$0.99");
    }

    public static boolean isPurchased(Context context, String sku) {
        return PrefsUtil.getBoolean2(context, sku, false)
                || PrefsUtil.getBoolean2(context, AppConfig.skuAllBuy, false);
    }

    public static String getPrice(Context context, String sku) {
        String price = prices.get(sku);
        return price != null ? price : "";
    }
}
