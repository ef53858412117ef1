/*
 * Collects actions grouped by component id and serializes them with toJSONData for sending. After
 * a reply, parseFromJSON matches the results back onto the same action objects by component id and
 * action type. The listener's class name also forms the log tag. The header and body fields hold a
 * prelogin reply for later readers.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.utils.TagUtil;

/**
 * 网络请求值对象: 按组件分组的action, 应答后各action带回结果
 */
public class WARequestVO {

	/** 请求监听器 */
	public RequestListener listener;

	/** 请求的组件 */
	private List<WAReqComponentVO> componentList = new ArrayList<WAReqComponentVO>();

	/** 预登录应答的header */
	private Header[] headerlist;

	/** 预登录应答的报文 */
	private String responseJson;

	public WARequestVO(RequestListener listener) {
		this.listener = listener;
	}

	/**
	 * 向组件加入一个action
	 */
	public void addWAActionVO(String componentId, WAReqActionVO action) {
		// An action for an id that is already present joins that component, so each id appears
		// once and components keep their first-added order.
		WAReqComponentVO component = getReqComponentVO(componentId);
		if (component == null) {
			component = new WAReqComponentVO(componentId);
			componentList.add(component);
		}
		component.actionList.add(action);
	}

	/**
	 * @return 该组件, 没有时为null
	 */
	public WAReqComponentVO getReqComponentVO(String componentId) {
		for (WAReqComponentVO component : componentList) {
			if (component.componentid.equals(componentId)) {
				return component;
			}
		}
		return null;
	}

	/**
	 * @return {"wacomponents": {"wacomponent": [...]}}
	 */
	public JSONObject toJSONData() throws JSONException {
		// For example, two actions added under WA00001 give one wacomponent entry whose
		// actions.action array holds both, in the order they were added.
		JSONArray wacomponent = new JSONArray();
		for (WAReqComponentVO component : componentList) {
			JSONArray action = new JSONArray();
			for (WAReqActionVO actionVO : component.actionList) {
				action.put(actionVO.toJSON());
			}
			wacomponent.put(new JSONObject().put("componentid", component.componentid)
					.put("actions", new JSONObject().put("action", action)));
		}
		return new JSONObject().put("wacomponents",
				new JSONObject().put("wacomponent", wacomponent));
	}

	/**
	 * 按componentid和actiontype把应答填入各action的resActionVO
	 */
	public void parseFromJSON(JSONArray wacomponent) throws JSONException {
		for (int i = 0; i < wacomponent.length(); i++) {
			JSONObject componentJson = wacomponent.getJSONObject(i);
			// Components in the reply that were never requested are skipped.
			WAReqComponentVO component = getReqComponentVO(componentJson.getString("componentid"));
			if (component == null) {
				continue;
			}
			// getJSONObject and getJSONArray throw if actions or action is missing. That ends the
			// parse, but actions already filled stay filled.
			JSONArray actions = componentJson.getJSONObject("actions").getJSONArray("action");
			for (int j = 0; j < actions.length(); j++) {
				JSONObject actionJson = actions.getJSONObject(j);
				// Every requested action of a matching type gets a new WAResActionVO from this
				// entry, and a later entry with the same type overwrites an earlier one.
				for (WAReqActionVO action : component.actionList) {
					if (action.getActiontype().equals(actionJson.getString("actiontype"))) {
						action.resActionVO = new WAResActionVO(actionJson);
					}
				}
			}
		}
	}

	public String getTAG() {
		// An anonymous listener has an empty simple name, which gives the tag NET_ alone.
		return TagUtil.generateNetworkTag(listener);
	}

	public Header[] getHeaderlist() {
		return headerlist;
	}

	public void setHeaderlist(Header[] headerlist) {
		this.headerlist = headerlist;
	}

	public String getResponseJson() {
		return responseJson;
	}

	public void setResponseJson(String responseJson) {
		this.responseJson = responseJson;
	}
}
