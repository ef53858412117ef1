/*
 * One process-wide instance, created on the first getInstance call and kept; the context passed in
 * is not used.
 */
package wa.android.yonyoucrm.h5.manager;

import android.content.Context;

/**
 * 本地H5页面：每个功能编码一页，放在 assets/h5/编码/index.html
 */
public class JSPagesManager {

    private static JSPagesManager instance;

    public static synchronized JSPagesManager getInstance(Context context) {
        if (instance == null) {
            instance = new JSPagesManager();
        }
        return instance;
    }

    public String getUrl(String code) {
        return "file:///android_asset/h5/" + code + "/index.html";
    }
}
