/*
 * Reads one reply action. flag is required and its absence throws, desc defaults to an empty
 * string, and each resresulttags entry becomes a WAResStructVO.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个action的应答: flag为0时成功, 否则desc说明原因
 */
public class WAResActionVO {

	public int flag;

	public String desc;

	public List<WAResStructVO> responseList = new ArrayList<WAResStructVO>();

	WAResActionVO(JSONObject action) throws JSONException {
		flag = action.getInt("flag");
		desc = action.optString("desc");
		JSONArray tags = action.optJSONArray("resresulttags");
		// If resresulttags is missing, responseList stays empty rather than null.
		for (int i = 0; tags != null && i < tags.length(); i++) {
			responseList.add(new WAResStructVO(tags.getJSONObject(i)));
		}
	}
}
