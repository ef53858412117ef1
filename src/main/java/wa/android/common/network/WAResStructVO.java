/*
 * Turns a reply tag's returnValue array into plain Java values by recursive conversion, so callers
 * can cast the entries to Map and List.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应答的一组结果: returnValue中JSON对象为HashMap, 数组为ArrayList
 */
public class WAResStructVO {

	public List<Object> returnValue;

	@SuppressWarnings("unchecked")
	WAResStructVO(JSONObject tag) throws JSONException {
		// getJSONArray throws when returnValue is missing or is not an array.
		returnValue = (List<Object>) toJava(tag.getJSONArray("returnValue"));
	}

	/**
	 * For example, [{"orgid":"1","x":[2]}] becomes a list holding a map whose x is a list holding
	 * 2; map key order is not kept.
	 */
	private static Object toJava(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, toJava(object.get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		// Strings, numbers, booleans and JSONObject.NULL pass through unchanged.
		return json;
	}
}
