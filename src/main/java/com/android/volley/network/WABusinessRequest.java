/*
 * Business request sent by NetworkController.request. parseNetworkResponse checks for the
 * session-timeout header and otherwise decodes the reply into the same VO it sent; onResponse and
 * onErrorResponse pass the outcome to that VO's listener. A session timeout starts a relogin that
 * resends this URL and VO, or opens the login screen when the notrelogin preference is Y.
 */
package com.android.volley.network;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;

import wa.android.common.App;
import wa.android.common.network.MASessionTimeoutError;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.login.LoginManager;
import wa.android.common.utils.PreferencesUtil;

/**
 * 业务接口实现
 *
 */
public class WABusinessRequest extends AbsWARequest {

	/** the instance of the RequestListener */
	protected RequestListener mListener;
	/**
	 * Same object the base class stores as mWARequestVO; it is kept with url so a relogin can
	 * resend exactly this request.
	 */
	private WARequestVO requestVO;
	private String url;

	/**
	 * 以普通优先级发送网络请求
	 *
	 * @param url
	 *            url
	 * @param requestVO
	 * @param networkController
	 */
	public WABusinessRequest(String url, WARequestVO requestVO,
			NetworkController networkController) {
		// Defaults to no caching and NORMAL priority.
		this(url, requestVO, networkController, false);
	}

	/**
	 * 以普通优先级发送网络请求
	 *
	 * @param url
	 *            url
	 * @param requestVO
	 * @param networkController
	 * @param isNeedCache
	 *            是否需要缓存
	 */
	public WABusinessRequest(String url, WARequestVO requestVO,
			NetworkController networkController, boolean isNeedCache) {
		this(url, requestVO, networkController, isNeedCache, Priority.NORMAL);
	}

	/**
	 * 以自定义优先级发送网络请求
	 *
	 * @param url
	 * @param requestVO
	 * @param networkController
	 * @param isNeedCache
	 *            是否需要缓存
	 * @param mPriority
	 *            优先级
	 */
	public WABusinessRequest(String url, WARequestVO requestVO,
			NetworkController networkController, boolean isNeedCache,
			Priority mPriority) {
		super(url, requestVO, networkController);
		setShouldCache(isNeedCache);
		setmPriority(mPriority);
		this.requestVO = requestVO;
		this.url = url;
		mListener = requestVO.listener;
	}

	@Override
	protected Response<WARequestVO> parseNetworkResponse(
			NetworkResponse newtorkResponse) {
		Response<WARequestVO> response;
		boolean isSessionTimeout = processHeaders(newtorkResponse.headers);
		if (isSessionTimeout) {
			response = Response.error(new MASessionTimeoutError(
					"MA responded a session timeout error!"));
		} else {
			try {
				// processData fills mWARequestVO in place, and that same VO is delivered as the
				// result, along with cache entries taken from the reply headers. A JSONException
				// becomes a ParseError built from the exception's cause, not from the exception
				// itself.
				processData(mWARequestVO , newtorkResponse.data);
				response = Response.success(mWARequestVO,
						HttpHeaderParser.parseCacheHeaders(newtorkResponse));
			} catch (JSONException e) {
				response = Response.error(new ParseError(e.getCause()));
			}

		}
		return response;
	}



	@Override
	public void onErrorResponse(VolleyError error) {
		if (error instanceof MASessionTimeoutError) {
			// Any preference value other than Y triggers an automatic relogin; Y sends the user to
			// the login activity with the VO.
			if (!PreferencesUtil.readPreference(mNetworkController
					.getContext(), "notrelogin").equals("Y")) {
				LoginManager.getInstance(mNetworkController
						.getContext())
						.requestRelogin(
										new ReloginRequestListener(
												((App) mNetworkController
														.getContext())
														.getContext(),
												url, requestVO));
			} else {
				LoginManager.getInstance(mNetworkController
						.getContext()).transferLoginActivity(requestVO);
			}
		} else if (error instanceof TimeoutError) {
			// Timeout gives 10000, no connection 9999, server error 8888, and anything else -10,
			// the same code NetworkController uses when offline.
			mListener.onRequestFailed(10000);
		} else if (error instanceof NoConnectionError) {
			mListener.onRequestFailed(9999);
		} else if(error instanceof ServerError){
			mListener.onRequestFailed(8888);
		} else {
			mListener.onRequestFailed(-10);
		}
	}

	@Override
	public void onResponse(Object response) {
		mListener.onRequested((WARequestVO) response);
	}
}
