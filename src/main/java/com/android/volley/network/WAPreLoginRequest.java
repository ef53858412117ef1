/*
 * Pre-login request. It sends a body built by NetWorkDispatchService, encoded with the inherited
 * default settings, adds four app headers, and retries under PreLoginRetryPolicy. The reply's
 * headers are copied into the VO as a header array, and the decoded body is stored as raw JSON
 * text rather than parsed, with no session handling. Results and failure codes go to the VO's
 * listener.
 */
package com.android.volley.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import wa.android.common.AppConfig;
import wa.android.common.network.NetworkEncodeUtil;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.prelogin.NetWorkDispatchService;

/**
 * 预登录请求
 *
 */
public class WAPreLoginRequest extends AbsWARequest {

	/** the instance of the RequestListener */
	RequestListener mListener;

	/**
	 * 以普通优先级发送无缓存网络请求
	 *
	 * @param url
	 * @param requestVO
	 */
	public WAPreLoginRequest(String url, WARequestVO requestVO) {
		this(url, requestVO, false);
	}

	/**
	 * 以普通优先级发送网络请求
	 *
	 * @param url
	 *            网络请求地址
	 * @param requestVO
	 *            网络请求VO
	 * @param isNeedCache
	 *            是否需要缓存
	 */
	public WAPreLoginRequest(String url, WARequestVO requestVO,
                             boolean isNeedCache) {
		this(url, requestVO, isNeedCache, Priority.NORMAL);
	}

	/**
	 * 以自定义优先级发送网络请求
	 *
	 * @param url
	 * @param requestVO
	 * @param isNeedCache
	 * @param mPriority
	 */
	public WAPreLoginRequest(String url, WARequestVO requestVO,
                             boolean isNeedCache, Priority mPriority) {
		// No controller is passed, so this class avoids the base methods that read its context: it
		// replaces getBody and never calls processData.
		super(url, requestVO, null);
		setShouldCache(isNeedCache);
		setmPriority(mPriority);

		setRetryPolicy(new PreLoginRetryPolicy());
		mListener = requestVO.listener;
	}

	@Override
	protected Response<WARequestVO> parseNetworkResponse(
			NetworkResponse newtorkResponse) {
		Response<WARequestVO> response = null;
		Map<String, String> headers = newtorkResponse.headers;
		if (headers == null) {
			response = Response
                    .error(new VolleyError(newtorkResponse));
		} else {
			// Each map entry becomes a BasicHeader, in the map's iteration order, and is logged; a
			// null map becomes an error response instead.
			Header[] headerList = new Header[headers.size()];

			int i = 0;
			for (Map.Entry<String, String> h : headers.entrySet()) {
				String name = h.getKey();
				String value = h.getValue();
				headerList[i] = new BasicHeader(name, value);
				i++;
				//打印预登陆返回的header
				printLog(name + " : " + value,"返回数据 ： ");

				response = Response.success(mWARequestVO,
						HttpHeaderParser.parseCacheHeaders(newtorkResponse));
			}
			mWARequestVO.setHeaderlist(headerList);
			processPreLoginData(mWARequestVO, newtorkResponse.data);
		}
		return response;
	}

	protected void processPreLoginData(WARequestVO vo , byte[] data){

		// Null data, or a null result from decode, leaves the VO's response JSON unset.
		if(data != null) {
			byte[] responseData = NetworkEncodeUtil.decode(data,getEncrypt(), getEncryptiontype(), getCompress(), getDpOrder());
			if(responseData != null) {
				String jsonString;
				try {
					jsonString = new String(responseData,"utf-8");
				} catch (UnsupportedEncodingException e) {
					//如果编码不支持，使用默认编码
					Log.d(getClass().getSimpleName(), "SYS: JSON接收处理中发现不支持UTF-8");
					jsonString = new String(responseData);
				}
				vo.setResponseJson(jsonString);
			}
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Puts the same four keys on each call, so repeated calls replace values instead of adding
		// entries to the shared headerMap.
		headerMap.put("apphv", "2.0");
		headerMap.put("appid", AppConfig.getAppId());
		headerMap.put("applv", "0.7");
		headerMap.put("enterpriseid", "");
		return headerMap;
	}

	@Override
	public byte[] getBody() {
		byte[] temp;
		byte[] body = null;
		try {
			// No session is added here, unlike the base getBody; any exception is printed and null
			// becomes the body.
			String request = NetWorkDispatchService.getInstance()
					.packageRequestBody();
			temp = request.getBytes("utf-8");
			body = NetworkEncodeUtil.encode(temp, getEncrypt(),  getEncryptiontype(), getCompress(), getDpOrder());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Same codes as the business request, but with no session-timeout branch, since this class
		// never checks for that header.
		if (error instanceof TimeoutError) {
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
