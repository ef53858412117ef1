/*
 * Asks the server for the visit-task completion rate and reports the outcome to a Handler as a
 * Message. getCompleteRateData builds one action under component "WA00049", adds a screen-size
 * code and an OS parameter when the display width is recognised, and sends it through the
 * inherited request. onRequested then walks the returned actions, sending GET_COMPLETE_RATE_OK
 * with the "completerate" map, or what = -1 with an error description or with no object.
 */
package wa.android.yonyoucrm.data;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.fragment.HomeFragment;

public class HomeHeaderDataProvider extends WAVORequester {

	public HomeHeaderDataProvider(BaseActivity context, Handler h, int loadID) {
		super(context, h, loadID);
	}

	/**
	 * Uses the fixed load ID 100 and assigns the context and handler fields that
	 * getCompleteRateData and onRequested read.
	 */
	public HomeHeaderDataProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
		this.context = context;
		this.handler = handler;
	}

	public void getCompleteRateData() {
		WARequestVO vo = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getVisitTaskCompleteRate");

		ArrayList<HashMap<String, String>> paramItemList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> bannersize = new HashMap<String, String>();
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int width = metrics.widthPixels;
		// Only the exact widths 540, 720 and 1080 map to the codes "1", "2" and "3". For example,
		// a 1080-pixel-wide display sends bannersize=3, while a 768-pixel-wide one leaves the map
		// empty.
		switch (width) {
		case 540:
			bannersize.put("paramid", "bannersize");
			bannersize.put("paramvalue", "1");
			break;
		case 720:
			bannersize.put("paramid", "bannersize");
			bannersize.put("paramvalue", "2");
			break;
		case 1080:
			bannersize.put("paramid", "bannersize");
			bannersize.put("paramvalue", "3");
			break;
		}
		// When no width case matched, no paramitemlist is attached at all, so the OS parameter is
		// left out as well.
		if (!bannersize.isEmpty()) {
			paramItemList.add(bannersize);
			HashMap<String, String> osList = new HashMap<String, String>();
			osList.put("paramid", "os");
			osList.put("paramvalue", "Android");
			paramItemList.add(osList);
			actionVO.addPar("paramitemlist", paramItemList);
		}

		// This component key must match the one onRequested looks up, or the response actions are
		// not found.
		vo.addWAActionVO("WA00049", actionVO);

		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, vo);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00049").actionList;
		for (WAReqActionVO action : listAction) {
			Message msg;
			try {
				WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();
				if (resVO != null && resVO.flag == 0) {

					// Only the first response struct and its first return value are read. Empty
					// lists throw here and end in the catch, which sends -1.
					WAResStructVO struct = resVO.responseList.get(0);

					HashMap hashM = (HashMap) struct.returnValue.get(0);

					HashMap<String, String> completerate = (HashMap<String, String>) hashM
							.get("completerate");
					msg = Message.obtain();
					if (completerate != null) {
						msg.what = HomeFragment.GET_COMPLETE_RATE_OK;
						msg.obj = completerate;
						handler.sendMessage(msg);

					} else {
						msg.what = -1;
						handler.sendMessage(msg);
					}
				} else { // 返回错误码

					String errorDesc = "";
					if (resVO != null) {
						errorDesc = resVO.desc;
					} else {
						// With no response object, the description is the action type followed by
						// the noDataReturn string.
						errorDesc = actionType
								+ context.getString(R.string.noDataReturn);
					}
					Message msg1 = Message.obtain();
					msg1.what = -1;
					msg1.obj = errorDesc;
					handler.sendMessage(msg1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a failed cast of the return value, produces what = -1
				// with no obj, so the handler gets no description in this case.
				msg = Message.obtain();
				msg.what = -1;
				handler.sendMessage(msg);
			}
		}

	}

}
