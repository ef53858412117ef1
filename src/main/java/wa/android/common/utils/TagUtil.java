/*
 * Builds network log tags from the NET_ prefix and an object's simple class name.
 */
package wa.android.common.utils;

/**
 * 日志标签
 */
public class TagUtil {

	/**
	 * @return 网络日志的标签, 带上对象的类名
	 */
	public static String generateNetworkTag(Object object) {
		return "NET_" + object.getClass().getSimpleName();
	}
}
