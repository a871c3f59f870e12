/*
 * Holds app-wide constants (URL prefixes, preference keys, user-facing messages, SKU ids and
 * limits) and static helpers built on them. The helpers turn the per-SKU flags read through
 * PrefsUtil into feature checks, build one pay group per SKU, and keep a running export total
 * under exportNumsKey.
 */
package unnamed;

import android.content.Context;

import com.brinedor.paymodel.AppPayGroup;

import java.util.ArrayList;

public class AppConfig
{
	public static String assetUrlPrefix = "file:///android_asset/";
	public static String drawableUrlPrefix = "android.resource://com.frank.glide/drawable/";
	public static String fileUrlPrefix = "file://";

	public static String albumIdKey = "album_id";
	public static String albumPhotoNumKey = "album_PHOTO_NUM";
	public static String buyTypeKey = "buy_type";
	public static String isFirstUseKey = "is_first_use";
	public static String isFirstInAppKey = "is_first_in_app";
	public static  String useInfoKey = "use_info";
	public static String exportNumsKey = "export_nums";
	public static String untitledAlbumName = "Untitled Album";

	public static String upgradeMessage = " to upgrade to advance users You will enjoy more service and benefits";
	public static String exportMoreMessage = "Export more albums to collect more memories";
	public static String createMoreMessage = "Create more albums to share family memories";
	public static String hdFilterMessage = "Use HD filters to sharpen the image";
	public static String keepStillMessage = "Keep device still";
	public static String touchLongPressMessage = "Touch lightly and long-pressed for three seconds";
	public static String scanAnotherMessage = "Great! Scan another";

    /**
     * The order of this array sets the order of getPayGroups, and its values match the four sku
     * fields below, so a new SKU has to be added in both places.
     */
    public static String[] allSkus = {"all_buy", "create_ablums", "export_albums_new", "filters"};
	public static String skuAllBuy = "all_buy";
	public static String skuCreateAlbums = "create_ablums";
	public static String skuExportAlbums = "export_albums_new";
	public static String skuFilters = "filters";

	public static int  exportLimit = 50;
	public static int maxSelectCount = 50;

	public static int requestCode = 0x925;
	public static int exportCountOffset = 0;

	public static boolean hasSeenIntro = false;

	/**
	 * Returns true only when neither the create-albums flag nor the all-buy flag reads true;
	 * either one being true makes it false.
	 */
	public static boolean canCreateAlbum(Context context){
		boolean can = !PrefsUtil.getBoolean2(context, skuCreateAlbums, false)
				&& !PrefsUtil.getBoolean2(context, skuAllBuy, false);
		return can;
	}
	public static boolean canExportAlbum(Context context){
		boolean can = !PrefsUtil.getBoolean2(context, skuExportAlbums, false)
				&& !PrefsUtil.getBoolean2(context, skuAllBuy, false);
		return can;
	}
	public static boolean canUseFilters(Context context){
		boolean can = !PrefsUtil.getBoolean2(context, skuFilters, false)
				&& !PrefsUtil.getBoolean2(context, skuAllBuy, false);
		return can;
	}
	/**
	 * If all-buy is true, it returns false at once. Otherwise it returns true as soon as any of
	 * the filters, export or create flags is false, so it ends false only when all three are true.
	 */
	public static boolean hasUnpurchasedFeature(Context context){
		if (PrefsUtil.getBoolean2(context, skuAllBuy, false)) return false;
		if (!PrefsUtil.getBoolean2(context, skuFilters, false)
				|| !PrefsUtil.getBoolean2(context, skuExportAlbums, false)
				|| !PrefsUtil.getBoolean2(context, skuCreateAlbums, false)) {
			return true;
		}
		return false;
	}
	/**
	 * Builds a fresh list on every call, with one AppPayGroup per allSkus entry in array order and
	 * only skuId set.
	 */
	public static ArrayList<AppPayGroup> getPayGroups(){
		ArrayList<AppPayGroup> payGroups = new ArrayList<>();
		for(int ik=0;ik<allSkus.length;ik++){
			AppPayGroup p = new AppPayGroup();
			p.skuId = allSkus[ik];
			payGroups.add(p);
		}
		return payGroups;
	}

	public static int getExportCount(Context context){
		return PrefsUtil.getInt2(context,exportNumsKey,0);
	}

	/**
	 * Read-modify-write of the stored total: with 3 stored and t=2 it writes 5, and a negative t
	 * lowers it.
	 */
	public static void addExportCount(Context context,int t){
		int c = getExportCount(context)+t;
		PrefsUtil.putInt(context, exportNumsKey, c);
	}
}
