/*
 * Base screen that records itself in App as the current activity, so App.getContext, and the
 * toasts LoginManager raises, reach it.
 */
package wa.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import wa.android.common.App;

/**
 * 界面基类：告诉App自己在前台，并提供提示信息
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((App) getApplication()).setContext(this);
	}

	@Override
	protected void onResume() {
		// Recorded again on resume, so returning to an earlier screen makes it current once more.
		super.onResume();
		((App) getApplication()).setContext(this);
	}

	/**
	 * 显示提示信息
	 *
	 * @param msg 提示内容
	 */
	public void toastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
