/*
 * Builds the prelogin request body as JSON text holding the app id, the fixed os value android and
 * the device model from Build.MODEL. One lazily created instance serves every caller.
 */
package wa.android.common.network.prelogin;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.AppConfig;

/**
 * 预登录(分发)服务
 */
public class NetWorkDispatchService {

	private static NetWorkDispatchService instance;

	public static NetWorkDispatchService getInstance() {
		if (instance == null) {
			instance = new NetWorkDispatchService();
		}
		return instance;
	}

	/**
	 * @return 预登录请求体的JSON文本
	 */
	public String packageRequestBody() throws JSONException {
		return new JSONObject().put("appid", AppConfig.getAppId()).put("os", "android")
				.put("devicetype", Build.MODEL).toString();
	}
}
