/*
 * Sends analytics events carrying one key/value parameter to Flurry and to StaticFlurryEvent. The
 * Context variants also write the event to LocalEventLogger.
 */
package unnamed;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.brinedor.ad.StaticFlurryEvent;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {

	public static void logEvent(String event, String id)
	{
		// The key is "English" when DensityUtils.isChineseLanguage() is false and "Chinese"
		// otherwise, so an id of 42 is logged as the pair English=42.
		String lang = "Chinese";
		if (!DensityUtils.isChineseLanguage()) {
			lang = "English";
		}
		Map<String,String> map = new HashMap<String, String>();
		map.put(lang, id);
		FlurryAgent.logEvent(event, map);
		StaticFlurryEvent.logFabricEvent(event, lang, id);
	}
	
	public static void logLocalizedEvent(Context context, String event, String id)
	{
		String lang = "Chinese";
		if (!DensityUtils.isChineseLanguage()) {
			lang = "English";
		}
		Map<String,String> map = new HashMap<String, String>();
		map.put(lang, id);
		FlurryAgent.logEvent(event, map);
		StaticFlurryEvent.logFabricEvent(event, lang, id);
		LocalEventLogger.logEvent(context, event, lang, id);
	}
	
	/**
	 * Uses the same three sinks as logLocalizedEvent, but with a caller-given key instead of the
	 * language name.
	 */
	public static void logContextEvent(Context context, String event, String key, String id)
	{
		Map<String,String> map = new HashMap<String, String>();
		map.put(key, id);
		FlurryAgent.logEvent(event, map);
		StaticFlurryEvent.logFabricEvent(event, key, id);
		LocalEventLogger.logEvent(context, event, key, id);
	}
	
	/**
	 * Works like logContextEvent without the local log, so it needs no Context.
	 */
	public static void logEventWithKey(String event, String key, String id)
	{
		Map<String,String> map = new HashMap<String, String>();
		map.put(key, id);
		FlurryAgent.logEvent(event, map);
		StaticFlurryEvent.logFabricEvent(event, key, id);
	}
}
