/*
 * Helpers that read the display metrics and the default locale fresh at each call, plus hiding the
 * soft keyboard when a page closes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

/**
 * Screen sizes, dp conversion, language checks and keyboard hiding.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. Example: 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static boolean isChineseLanguage() {
        // Matches "zh" and any language code that starts with it. With a non-Chinese default
        // locale, both Chinese checks below are false.
        return Locale.getDefault().getLanguage().startsWith("zh");
    }

    public static boolean isSimplifiedChinese() {
        return isChineseLanguage() && !isTraditionalChinese();
    }

    /**
     * Chinese written in Hant, or of Taiwan, Hong Kong or Macau.
     */
    public static boolean isTraditionalChinese() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // getScript() is empty for a locale without a script. So plain zh-CN counts as simplified,
        // and zh-TW counts as traditional by its country.
        return isChineseLanguage() && ("Hant".equals(locale.getScript())
                || "TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still gives the window's token, so the keyboard
            // can be hidden anyway.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called when a page closes: the soft keyboard goes with it.
     */
    public static void onPageClose(Activity activity) {
        hideSoftInput(activity);
    }
}
