/*
 * One named action with ordered parameters. WARequestVO serializes it through toJSON and later
 * sets resActionVO from the reply.
 */
package wa.android.common.network;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求中的一个action及其参数, 应答后resActionVO带回结果
 */
public class WAReqActionVO {

	private String actiontype;

	/**
	 * LinkedHashMap keeps parameters in insertion order, and adding the same name twice replaces
	 * the earlier value.
	 */
	private Map<String, Object> pars = new LinkedHashMap<String, Object>();

	/** 该action的应答, 未应答时为null */
	public WAResActionVO resActionVO;

	public static WAReqActionVO createCommonActionVO(String actiontype) {
		WAReqActionVO vo = new WAReqActionVO();
		vo.actiontype = actiontype;
		return vo;
	}

	public void addPar(String name, Object value) {
		pars.put(name, value);
	}

	public String getActiontype() {
		return actiontype;
	}

	JSONObject toJSON() throws JSONException {
		JSONObject paramstags = new JSONObject();
		for (Map.Entry<String, Object> par : pars.entrySet()) {
			// wrap converts collections, maps and arrays into their JSON forms.
			paramstags.put(par.getKey(), JSONObject.wrap(par.getValue()));
		}
		return new JSONObject().put("actiontype", actiontype).put("paramstags", paramstags);
	}
}
