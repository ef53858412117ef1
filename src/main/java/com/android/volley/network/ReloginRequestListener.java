/*
 * Relogin callback. A successful relogin resends the saved business VO to the original URL through
 * the inherited request method, while a failed one only logs and shows a toast.
 */
package com.android.volley.network;

import android.util.Log;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WARequestVO;
import wa.android.common.utils.TagUtil;

/**
 * session超时监听器,用于重新登录
 *
 */
public class ReloginRequestListener extends WAVORequester{

	/** 原请求地址 */
	private String url = null;
	/**
	 * Kept unchanged so the resent request carries the same VO and listener as the first attempt.
	 */
	private WARequestVO businessRequestVO = null;
	
	/**
	 * session超时监听器,用于重新登录
	 * 
	 * @param context 上下文
	 * @param url 原请求地址
	 * @param businessRequestVO 实际操作的VO
	 */
	public ReloginRequestListener(BaseActivity context, String url,
			WARequestVO businessRequestVO) {
		super(context);
		this.url = url;
		this.businessRequestVO = businessRequestVO;
	}

	@Override
	public void onRequestFailed(int errorId) {
		Log.d(this.getClass().getSimpleName(),"网络：重登录失败 ");
		context.toastMsg("重登录失败");
		Log.d(TagUtil.generateNetworkTag(this),"重登录失败");
	}

	/**
	 * 成功重连后，将最初的请求重新发送
	 */
	@Override
	public void onRequested(WARequestVO vo) {
		// 重新请求原请求
		request(url, businessRequestVO);
	}

}
