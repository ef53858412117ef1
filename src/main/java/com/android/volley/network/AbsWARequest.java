/*
 * Base for POST requests that carry a WARequestVO. The constructor seeds headerMap with default
 * protocol headers. Each setter changes one header together with the field that getBody and
 * processData use, so the settings the server is told match how the body is encoded and the reply
 * decoded. getBody turns the VO into JSON, adds the stored session and encodes it through
 * NetworkEncodeUtil. processData decodes a reply, parses it, saves any new session to preferences
 * and fills the VO. Subclasses supply parseNetworkResponse and the listener methods that
 * deliverResponse and deliverError forward to.
 */
package com.android.volley.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.network.NetworkEncodeUtil;
import wa.android.common.network.WARequestVO;
import wa.android.common.utils.JSONUtil;
import wa.android.common.utils.PreferencesUtil;
import wa.android.common.utils.TagUtil;

/**
 * 网络请求基类
 *
 */
abstract class AbsWARequest extends
		Request<WARequestVO> implements Response.ErrorListener, Response.Listener {

	/** 请求体数据格式 : application/json */
	private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=utf-8";

	/** the singleton instance of the NetworkController */
	NetworkController mNetworkController;

	/** the data of request */
	protected final WARequestVO mWARequestVO;

	/** the headers of request */
	protected Map<String, String> headerMap = new HashMap<String, String>();

	/**是否加密**/
	private boolean isEncrypt = true ;

	/**是否压缩**/
	private boolean isCompress = false ;

	/**加密算法**/
	private int encryptiontype = 1 ;

	/**数据处理顺序**/
	private NetworkEncodeUtil.DataProcessOrder dpOrder = NetworkEncodeUtil.DataProcessOrder.ENCRYPT_FIRST ;

	/**http标准协议**/
	private String translateversion  ="1.1";

	/**译码方式**/
	private String translatetype	="json";

	/** the priority of request */
	private Priority mPriority = Priority.NORMAL;

	/**
	 * 设置需要发送的数据
	 *
	 * @param url url
	 * @param vo
	 * @param networkController
	 */
	public AbsWARequest(String url, WARequestVO vo,
			NetworkController networkController) {
		// The Volley error listener is null because errors reach this object through the
		// deliverError override instead.
		super(com.android.volley.Request.Method.POST, url, null);
		mWARequestVO = vo;
		mNetworkController = networkController;
		// headerMap is already built by its field initializer at this point, so the defaults go
		// straight into it; setters called later overwrite these keys.
		initHeaders();
	}

	/**
	 * Subclass constructors set this, and Volley's queue dispatches waiting requests by the value
	 * getPriority returns.
	 */
	public void setmPriority(Priority mPriority) {
		this.mPriority = mPriority;
	}

	@Override
	public Priority getPriority() {
		return mPriority;
	}

	public void setEncrypt(boolean isEncrypt) {
		// Header and field change together so the server is told the same flag that getBody and
		// processData pass to NetworkEncodeUtil.
		headerMap.put("encryption", isEncrypt?"Y":"N");
		this.isEncrypt = isEncrypt;
	}

	public void setCompress(boolean isCompress) {
		headerMap.put("compress", isCompress?"Y":"N");
		this.isCompress = isCompress;
	}

	/**
	 * Must be a decimal integer string: the header is replaced first, then Integer.valueOf parses
	 * the value and throws NumberFormatException on anything else.
	 */
	public void setEncryptiontype(String encryptiontype) {
		headerMap.put("encryptiontype",
                encryptiontype);
		this.encryptiontype = Integer.valueOf(encryptiontype);
	}

	public void setDpOrder(NetworkEncodeUtil.DataProcessOrder dpOrder) {
		headerMap.put("comencorder",
                String.valueOf(dpOrder));
		this.dpOrder = dpOrder;
	}

	public void setTranslateversion(String translateversion) {
		headerMap.put("translateversion",
                translateversion);
		this.translateversion = translateversion;
	}

	public void setTranslatetype(String translatetype) {
		headerMap.put("translatetype",
                translatetype);
		this.translatetype = translatetype;
	}

	public boolean getEncrypt() {
		return isEncrypt;
	}

	public boolean getCompress() {
		return isCompress;
	}

	public int getEncryptiontype() {
		return encryptiontype;
	}

	public NetworkEncodeUtil.DataProcessOrder getDpOrder() {
		return dpOrder;
	}

	/**
	 * 将所有接口常用的参数存入Map,请求时无需设置该部分参数
	 * <ul>
	 * <li>compress：客户端请求是否需要对POST的数据报文进行压缩，
	 * Y表示需要压缩,N表示不需要压缩</li>
	 * <li>encryption:客户端请求是否需要对POST的数据报文加密，
	 * Y表示需要加密,N表示不需要加密</li>
	 * <li>encryptiontype：加密的算法编号</li>
	 * <li>translatetype:译码方式，即请求的数据格式，默认为json</li>
	 * <li>translateversion:http标准协议，默认为1.1</li>
	 * <li>comencorder:数据处理顺序，默认先加密</li>
	 * <li>contaiver:客户端请求数据和返回数据是否需要水印，Y表示需要水印,N表示不需要水印，默认不需要水印</li>
	 * </ul>
	 */
	private void initHeaders() {
		headerMap.put("compress", "N");
		headerMap.put("encryption", "Y");
		headerMap.put("encryptiontype", "1");
		headerMap.put("translatetype",	"json");
		headerMap.put("translateversion",  "1.1");
		headerMap.put("comencorder",
                String.valueOf(NetworkEncodeUtil.DataProcessOrder.ENCRYPT_FIRST));
		headerMap.put("contaiver", "N");
	}

	/**
	 * Both deliver methods hand off to the Response.Listener and ErrorListener methods this class
	 * implements, which the subclasses define.
	 */
	@Override
	protected void deliverResponse(WARequestVO response) {
		onResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		onErrorResponse(error);
	}

	/**
	 * Code that asks for the post body through these methods gets the same bytes and content type
	 * as getBody.
	 */
	@Override
	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	@Override
	public byte[] getPostBody() {
		return getBody();
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public synchronized byte[] getBody() {
		byte[] temp;
		byte[] body = null;
		try {

			// The VO serializes itself, and the session is inserted before the string is logged
			// and encoded with this request's compress, encrypt, algorithm and order settings. On
			// an encoding or JSON failure the stack trace is printed and null is returned as the
			// body.
			JSONObject toSend = mWARequestVO.toJSONData();
			appendSession(toSend);
			String jsonString = toSend.toString();
			printLog(jsonString,"网络请求数据 ： ");
			temp = jsonString.getBytes("utf-8");
			body = NetworkEncodeUtil.encode(temp, isEncrypt, encryptiontype, isCompress, dpOrder);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * Needs a non-null controller for its context; WAPreLoginRequest passes null and therefore
	 * overrides getBody.
	 */
	private void appendSession(JSONObject toSend)throws JSONException{
		// The session is stored as JSON text under SESSION_ID by parseResultFromJSON; null or
		// empty means no session, and the body goes out unchanged. Otherwise the text must parse
		// as an object and the VO's JSON must already hold a wacomponents object, or JSONException
		// ends getBody.
		String session = PreferencesUtil.readPreference(mNetworkController.getContext(), "SESSION_ID");
		if(session != null && session.length() != 0) {
			JSONObject jsonSession =new JSONObject(session);
			toSend.getJSONObject("wacomponents").put("session",jsonSession);
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headerMap;
	}

	/**
	 * 解析Header的返回, 判断是否有Session Timeout
	 *
	 * @param headers
	 * @return
	 */
	protected boolean processHeaders(Map<String, String> headers) {
		// 判断是否存在settimeout
		boolean isSessionTimeout = false;
		// Matches the key exactly and with case; the header's value is ignored, and its presence
		// alone marks a session timeout.
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			if ("Sessiontimout"
                    .equals(entry.getKey())) {
                isSessionTimeout = true;
                break;
            }
		}
		return isSessionTimeout;
	}

	/**
	 * 解析返回的JSON
	 * @param data 请求到的数据
	 *  @throws JSONException 
	 */
    protected void processData(WARequestVO vo,byte[] data) throws JSONException {

    	// Reverses getBody's encoding with the same four settings, so the reply is expected in the
    	// format this request announced in its headers.
    	byte[] responseData = NetworkEncodeUtil.decode( data, isEncrypt, encryptiontype, isCompress, dpOrder);
        String jsonString;
        try {
        	jsonString = new String(responseData,"utf-8");
		} catch (UnsupportedEncodingException e) {
			//如果编码不支持，使用默认编码
			Log.d(getClass().getSimpleName(), "SYS：JSON接收处理中发现不支持UTF-8");
			// This fallback decodes with the platform's default charset.
			jsonString = new String(responseData);
		}

		printLog(jsonString,"返回数据 ： ");
		// Unparseable JSON, or an answer without its components, reaches the caller as
		// JSONException.
		JSONObject jsonobject = new JSONObject(jsonString);
		
		parseResultFromJSON(vo, jsonobject);
	}

	/**
	 * 打印日志, 超长内容按3000字符分段输出
	 * @param log
	 * @param header
     */
	protected void printLog(String log, String header) {
		// Logs in 3000-character pieces, with the header only on the first. For 7000 characters:
		// 0–3000 is logged with the header, the loop at i=6000 logs 3000–6000, i becomes 9000 and
		// the loop stops, and the last call logs 6000–7000.
		if(null != log){
			int segment = 3000;
			int i = segment;
			int length = log.length();
			if(length < i){
				Log.d(TagUtil.generateNetworkTag(this), header + log);
			}else{
				Log.d(TagUtil.generateNetworkTag(this), header + log.substring(0, i));
				for(i = segment + 3000; i < length; i += segment){
					Log.d(TagUtil.generateNetworkTag(this), log.substring(i - segment, i));
				}
				Log.d(TagUtil.generateNetworkTag(this), log.substring(i - segment, length));
			}
		}

	}

	/**
	 * 从接口返回的JSON填充相应vo.
	 * @param vo 请求值对象
	 * @param jsonobject 接口返回的JSON
	 */
	public void parseResultFromJSON(WARequestVO vo, JSONObject jsonobject) throws JSONException {

		try {
			// A missing wacomponents object or wacomponent array throws. When a session object is
			// present, it replaces the stored SESSION_ID so the next getBody sends it.
			JSONObject root = jsonobject.getJSONObject("wacomponents");
			JSONObject session = JSONUtil.getJSONObject(root,"session");
			if(session != null) {
				PreferencesUtil.writePreference(mNetworkController.getContext(), "SESSION_ID",session.toString());
			}
			JSONArray wacomponent = root.getJSONArray("wacomponent");
			vo.parseFromJSON(wacomponent);
		} catch (JSONException e) {
			// Printed and then rethrown, so the caller of processData still sees the failure.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 对网络请求JSON数据转换为VO
	 *
	 */
	@Override
	protected abstract Response<WARequestVO> parseNetworkResponse(
			NetworkResponse newtorkResponse);
}
