/*
 * Provides the business servlet path and the server address saved under serveraddress; callers
 * append the path to the address.
 */
package wa.android.constants;

import android.content.Context;

import wa.android.common.utils.PreferencesUtil;

/**
 * 服务器地址
 */
public class CommonServers {

	/** 业务请求的servlet */
	public static final String SERVER_SERVLET_WA = "/servlet/waservlet";

	/**
	 * @return 登录界面保存的服务器地址
	 */
	public static String getServerAddress(Context context) {
		// Returns an empty string until an address has been saved.
		return PreferencesUtil.readPreference(context, "serveraddress");
	}
}
