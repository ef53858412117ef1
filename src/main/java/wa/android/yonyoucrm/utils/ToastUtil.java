/*
 * Shows a short-duration toast from any Context, for one-line notices such as a missing app.
 */
package wa.android.yonyoucrm.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtil {

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
