/*
 * Base for request senders. Subclasses implement the RequestListener callbacks and call request,
 * which passes the vo to the NetworkController obtained from the activity's App.
 */
package com.android.volley.network;

import wa.android.common.App;
import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WARequestVO;

/**
 * 发送业务请求并接收应答的基类, 子类写两个回调
 */
public abstract class WAVORequester implements RequestListener {

	/**
	 * Its application must be an App, because request casts it.
	 */
	protected BaseActivity context;

	public WAVORequester(BaseActivity context) {
		this.context = context;
	}

	/**
	 * 把vo交给应用的网络控制器
	 */
	public void request(String url, WARequestVO vo) {
		((App) context.getApplication()).getNetworkController().request(url, vo);
	}
}
