/*
 * Reads and writes string, int and boolean values in SharedPreferences opened in multi-process
 * mode. Most methods use one fixed file; the two boolean methods that take prefName use a
 * caller-named file instead.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

	/**
	 * File name shared by every method that takes no prefName argument.
	 */
	private static String prefsName = "gonggong_shareprefsname";

	/**
	 * value is the default returned when key has no entry.
	 */
	public static String getString2(Context context, String key, String value) {
		SharedPreferences sharePre = context.getSharedPreferences(prefsName,
				Context.MODE_MULTI_PROCESS);
		return sharePre.getString(key, value);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences   sp = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
	
		SharedPreferences.Editor editor =sp.edit();
		editor.putString(key, value);
		
		// apply updates the in-memory copy at once and writes to disk in the background, so a
		// getString2 that follows in this process already sees the new value.
		editor.apply();
	}

	public static int getInt2(Context context, String key, int value) {
		SharedPreferences sharePre = context.getSharedPreferences(prefsName,
				Context.MODE_MULTI_PROCESS);
		return sharePre.getInt(key, value);
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static boolean getBoolean2(Context context, String key,
			boolean value) {
		SharedPreferences sharePre = context.getSharedPreferences(prefsName,
				Context.MODE_MULTI_PROCESS);
		return sharePre.getBoolean(key, value);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences sharePre = context.getSharedPreferences(prefsName,
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	/**
	 * Does the same lookup as getBoolean2 but in the file named prefName, so its keys are separate
	 * from the shared file.
	 */
	public static boolean getBooleanFromPrefs(Context context,
			String prefName, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(prefName,
				Context.MODE_MULTI_PROCESS);
		return sp.getBoolean(key, value);
	}

	public static void putBooleanToPrefs(Context context, String prefName,
			String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(prefName,
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

}
