/*
 * Only the returned Intent is passed on; request and result codes are not.
 */
package wa.android.yonyoucrm.h5.services;

import android.content.Intent;

/**
 * JS服务接收界面返回结果
 */
public interface OnActivityResultForJS {
    void onActivityResult(Intent data);
}
