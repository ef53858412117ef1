package com.android.volley.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;

import wa.android.common.App;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WARequestVO;

/**
 * 控制网络服务的类
 *
 */
public class NetworkController {

	/** the singleton instance of the NetworkController */
	private static NetworkController instance;

	// the context of the application
	Context mContext;
	// the request queue of volley
	RequestQueue mQueue;

	/**
	 * Returns an instance of this class.
	 *
	 * @param context
	 *            the current context
	 * @param queue
	 *            the queue of requests
	 * @return the instance of this class
	 */
	public static NetworkController getInstance(Context context, RequestQueue queue) {
		// Only the first call's context and queue are kept; arguments of later calls are ignored.
		if (instance == null) {
			instance = new NetworkController(context, queue);
		}
		return instance;
	}

	/**
	 * Create an instance of this class.
	 *
	 * @param context
	 *            the current context
	 * @param queue
	 *            the queue of requests
	 */
	private NetworkController(Context context, RequestQueue queue) {
		mContext = context;
		mQueue = queue;
	}

	/**
	 * MA平台预登录请求
	 *
	 * @param url
	 *            访问的地址
	 * @param listener
	 *            请求监听器
	 */
	public void preLoginRequest(String url, RequestListener listener) {
		// When offline, the pre-login listener gets only a toast and no callback.
		if (!isConnected()) {
			((App) mContext).getContext().toastMsg("请确定网路正常连接");
		} else {
			WARequestVO vo = new WARequestVO(listener);
			WAPreLoginRequest request = new WAPreLoginRequest(url, vo);
			mQueue.add(request);
		}
	}

	/**
	 * 业务请求
	 *
	 * @param url
	 *            访问的地址
	 * @param vo
	 *            请求所需值对象
	 */
	public void request(String url, WARequestVO vo) {
		if (!isConnected()) {
			((App) mContext).getContext().toastMsg("请确定网路正常连接");
			// The offline failure is reported at once on the calling thread with -10, the same
			// code WABusinessRequest uses for unclassified errors.
			vo.listener.onRequestFailed(-10);
		} else {
			WABusinessRequest request = new WABusinessRequest(url, vo, this);
			// A tag is set only when it is non-empty, so callers can cancel by tag only in that
			// case.
			if(vo.getTAG() != null && !(("").equals(vo.getTAG()))){
				request.setTag(vo.getTAG());
			}
			System.out.println("-------new---------"+url);
			mQueue.add(request);
		}
	}

	/**
	 * 获得上下文
	 *
	 * @return 上下文
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * 判断网络是否可用
	 *
	 * @return boolean
	 */
	public boolean isConnected() {
		boolean ret = false;
		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = conMan.getAllNetworkInfo();
		// Returns false when no network entry exists, and true as soon as any entry is CONNECTED.
		for(int i = 0; i < networkInfo.length; i++){
			if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED){
				ret = true;
				break;
			}else{
				ret = false;
			}
		}
		return ret;
	}
}
