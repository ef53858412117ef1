/*
 * Reads a nested JSON object by key, returning null when the key is absent or its value is not an
 * object.
 */
package wa.android.common.utils;

import org.json.JSONObject;

/**
 * JSON工具
 */
public class JSONUtil {

	/**
	 * @return key下的JSON对象, 没有时为null
	 */
	public static JSONObject getJSONObject(JSONObject object, String key) {
		return object.optJSONObject(key);
	}
}
