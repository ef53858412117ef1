/*
 * Application object that builds one Volley RequestQueue lazily and passes it to
 * NetworkController.getInstance on every call. It also keeps the foreground BaseActivity, which
 * BaseActivity records in onCreate and onResume.
 */
package wa.android.common;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.network.NetworkController;
import com.android.volley.toolbox.Volley;

import wa.android.common.activity.BaseActivity;

/**
 * 应用对象：持有Volley请求队列，并记住当前在前台的界面
 */
public class App extends Application {

	/** the request queue of volley */
	private RequestQueue mQueue;

	/** 当前在前台的界面 */
	private BaseActivity mContext;

	/**
	 * 获得网络控制器，首次调用时创建请求队列
	 *
	 * @return 网络控制器
	 */
	public NetworkController getNetworkController() {
		// Created on first use and then reused, so getInstance receives the same queue every time.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		return NetworkController.getInstance(this, mQueue);
	}

	/**
	 * 获得当前在前台的界面
	 *
	 * @return 当前界面
	 */
	public BaseActivity getContext() {
		return mContext;
	}

	public void setContext(BaseActivity context) {
		mContext = context;
	}
}
