/*
 * Exposes the fixed app id that the prelogin request body sends as appid.
 */
package wa.android.common;

/**
 * 应用配置
 */
public class AppConfig {

	/** 预登录时上报的应用标识 */
	private static final String APP_ID = "wa.android.yonyoucrm";

	public static String getAppId() {
		return APP_ID;
	}
}
