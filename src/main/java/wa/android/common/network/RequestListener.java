package wa.android.common.network;

/**
 * 网络请求监听器
 */
public interface RequestListener {

	/** 请求成功, vo中各action已填好应答 */
	void onRequested(WARequestVO vo);

	/** 请求失败: 10000 超时, 9999 无法连接, 8888 服务器错误, -10 其他 */
	void onRequestFailed(int errorId);
}
