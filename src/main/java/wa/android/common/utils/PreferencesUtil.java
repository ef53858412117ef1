/*
 * Reads and writes string settings in one private preferences file that all callers share.
 */
package wa.android.common.utils;

import android.content.Context;

/**
 * 应用设置的读写
 */
public class PreferencesUtil {

	private static final String NAME = "wa_settings";

	/**
	 * @return 设置值, 未设置时为""
	 */
	public static String readPreference(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void writePreference(Context context, String key, String value) {
		// apply writes to disk in the background, but a read right afterwards already sees the new
		// value.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
