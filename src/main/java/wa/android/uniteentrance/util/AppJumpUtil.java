/*
 * Opens another installed app through the package manager's launch intent for its package, and
 * shows a short toast naming the app when there is no such intent.
 */
package wa.android.uniteentrance.util;

import android.content.Context;
import android.content.Intent;

import wa.android.uniteentrance.data.AppItemVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.utils.ToastUtil;

/**
 * 跳转到其他应用
 */
public class AppJumpUtil {

	private Context context;

	public AppJumpUtil(Context context) {
		this.context = context;
	}

	/**
	 * 打开应用的启动界面；未安装时提示
	 */
	public void jumpIntent(AppItemVO app) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// A null launch intent covers both a package that is not installed and one with no
		// launcher activity.
		if (intent == null) {
			ToastUtil.toast(context, context.getString(R.string.app_not_installed, app.getName()));
		} else {
			context.startActivity(intent);
		}
	}
}
