/*
 * Sends a list of picture addresses to the server in one request and passes the answers to a
 * Handler. getPictureByURL packs each address as a paramid/paramvalue pair under the
 * getPictureByURL action of component WA00050 and posts it through the inherited request. The VO
 * is built with this object as its listener, so the answer arrives in onRequested, which reads
 * each action's resActionVO. onRequested sends one Message per action: what 2 with a
 * PictureFromUrlVO on success, what -1 with a text on failure.
 */
package wa.android.nc631.message.dataprovider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.Contacts.data.PictureFromUrlVO;
import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

/**
 * 按地址向服务器取图片（Base64），结果以what 2和PictureFromUrlVO交给handler
 */
public class PictureByUrlProvider extends WAVORequester {

	/**
	 * The context must be a BaseActivity; any other Context fails this cast with a
	 * ClassCastException.
	 */
	public PictureByUrlProvider(Context context, Handler handler, int loadID) {
		super((BaseActivity) context, handler, loadID);
	}

	/**
	 * Every address becomes its own map with paramid "url", so two addresses give two items both
	 * keyed "url"; an empty list still sends the action, with an empty paramitemlist.
	 */
	public void getPictureByURL(List<String> urls) {
		WARequestVO vo = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getPictureByURL");
		ArrayList<HashMap<String, String>> paramItemList = new ArrayList<HashMap<String, String>>();
		for (String url : urls) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("paramid", "url");
			item.put("paramvalue", url);
			paramItemList.add(item);
		}
		actionVO.addPar("paramitemlist", paramItemList);
		vo.addWAActionVO("WA00050", actionVO);
		// The server address is looked up on each call, so a changed address applies to the next
		// request.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		// One Message for each action in component WA00050; with the single action getPictureByURL
		// adds, that is one message per request.
		for (WAReqActionVO action : vo.getReqComponentVO("WA00050").actionList) {
			WAResActionVO resVO = action.resActionVO;
			Message msg = Message.obtain();
			// Only flag 0 counts as success; a null resVO or any other flag takes the failure
			// branch.
			if (resVO != null && resVO.flag == 0) {
				// Only the first return value of the first response is read; its "picurllist"
				// entries become ParamItems in the same order.
				Map<?, ?> value = (Map<?, ?>) resVO.responseList.get(0).returnValue.get(0);
				List<ParamItem> picList = new ArrayList<ParamItem>();
				for (Object o : (List<?>) value.get("picurllist")) {
					ParamItem item = new ParamItem();
					item.setParamid((String) ((Map<?, ?>) o).get("paramid"));
					item.setParamvalue((String) ((Map<?, ?>) o).get("paramvalue"));
					picList.add(item);
				}
				msg.what = 2;
				msg.obj = new PictureFromUrlVO(picList);
			} else {
				msg.what = -1;
				// The server's desc when there is a response, otherwise the action type followed
				// by the noDataReturn string.
				msg.obj = resVO != null ? resVO.desc : action.getActiontype() + context.getString(R.string.noDataReturn);
			}
			handler.sendMessage(msg);
		}
	}
}
