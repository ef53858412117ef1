/*
 * Sets up the shared Universal Image Loader instance with its default configuration from the
 * application context; once it is set up, further calls do nothing.
 */
package wa.android.transaction.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片下载器初始化
 */
public class ImageLoaderIniter {

	/**
	 * 仅在未初始化时初始化一次
	 */
	public static void ImageLoaderInit(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}
}
