/*
 * Gives other code the organization id by reading the "orgid" preference, which a successful login
 * leaves set.
 */
package wa.android.libs.commonform.util;

import android.content.Context;

import wa.android.common.utils.PreferencesUtil;

/**
 * 公共常量
 */
public class Constants {

	/**
	 * 登录时保存的组织id
	 */
	public static String getOrgId(Context context) {
		return PreferencesUtil.readPreference(context, "orgid");
	}
}
