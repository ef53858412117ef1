/*
 * Adds a Handler to the base requester and turns failure codes into a message with what -1 and a
 * readable text as obj. Subclasses still implement onRequested.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;
import android.os.Message;

import wa.android.common.activity.BaseActivity;

/**
 * 带Handler的请求基类: 请求失败时发what -1和说明文字
 */
public abstract class WAVORequester extends com.android.volley.network.WAVORequester {

	protected Handler handler;

	/**
	 * @param loadID 请求标识(不用)
	 */
	public WAVORequester(BaseActivity context, Handler handler, int loadID) {
		super(context);
		this.handler = handler;
	}

	@Override
	public void onRequestFailed(int errorId) {
		String text;
		// Codes follow RequestListener. 10000, 9999 and 8888 each get their own text; any other
		// code, such as -10, gets the generic one.
		switch (errorId) {
		case 10000:
			text = "网络请求超时";
			break;
		case 9999:
			text = "无法连接服务器";
			break;
		case 8888:
			text = "服务器错误";
			break;
		default:
			text = "网络请求失败";
		}
		handler.sendMessage(Message.obtain(handler, -1, text));
	}
}
