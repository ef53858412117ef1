/*
 * Logs in again with the user and password saved in preferences, sending one login action under
 * WA00001 to the saved server address. On success it stores the returned orgid before passing the
 * reply on. It can also open LoginActivity in a new task while holding a request, which
 * takeTransferVO hands back once and then forgets. One shared instance holds the application
 * context.
 */
package wa.android.common.network.login;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import wa.android.common.App;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.yonyoucrm.activity.LoginActivity;

/**
 * 登录管理: 用保存的用户和密码登录, 或转到登录界面
 */
public class LoginManager {

	private static final String COMPONENT = "WA00001";

	/**
	 * Created on the first getInstance call and never replaced; context arguments in later calls
	 * are ignored.
	 */
	private static LoginManager instance;

	/** the context of the application */
	private Context context;

	/** 交给登录界面、登录后重发的请求 */
	private WARequestVO transferVO;

	private LoginManager(Context context) {
		this.context = context;
	}

	public static LoginManager getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's activity, and requestRelogin
			// casts it to App.
			instance = new LoginManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 用保存的用户和密码登录. flag为0时保存orgid并回调onRequested, 否则提示desc并回调onRequestFailed
	 */
	public void requestRelogin(final RequestListener listener) {
		WARequestVO vo = new WARequestVO(new RequestListener() {
			@Override
			public void onRequested(WARequestVO vo) {
				// Reads the first action of the component; this request adds only the one login
				// action.
				WAResActionVO res = vo.getReqComponentVO(COMPONENT).actionList.get(0).resActionVO;
				if (res != null && res.flag == 0) {
					// Success expects the first returnValue entry to be a map with an orgid
					// string.
					Map<?, ?> user = (Map<?, ?>) res.responseList.get(0).returnValue.get(0);
					PreferencesUtil.writePreference(context, "orgid", (String) user.get("orgid"));
					listener.onRequested(vo);
				} else {
					((App) context).getContext().toastMsg(res == null ? "登录失败" : res.desc);
					// With no reply for the action the listener gets -10; otherwise it gets the
					// server's nonzero flag, which is separate from the network error codes.
					listener.onRequestFailed(res == null ? -10 : res.flag);
				}
			}

			@Override
			public void onRequestFailed(int errorId) {
				listener.onRequestFailed(errorId);
			}
		});
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("login");
		// Unset preferences read as empty strings, so the request is still sent.
		action.addPar("usrcode", PreferencesUtil.readPreference(context, "user"));
		action.addPar("password", PreferencesUtil.readPreference(context, "password"));
		vo.addWAActionVO(COMPONENT, action);
		((App) context).getNetworkController().request(
				CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	/**
	 * 打开登录界面, 登录成功后重发vo
	 */
	public void transferLoginActivity(WARequestVO vo) {
		transferVO = vo;
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK is needed because the application context, not an activity, starts the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * @return 交给登录界面的请求(取后清空), 没有时为null
	 */
	public WARequestVO takeTransferVO() {
		// Clearing the field means a held request is handed out at most once.
		WARequestVO vo = transferVO;
		transferVO = null;
		return vo;
	}
}
