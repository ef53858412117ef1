// Stand-in for the HTML5+ runtime's EntryProxy (io.dcloud, no registry serves it): starts the runtime for an
// activity and hands the activity's life cycle and key events to the web views it made.
package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.Collections;
import java.util.List;

public class EntryProxy implements ICore {

    private final ICore.ICoreStatusListener listener;

    private EntryProxy(ICore.ICoreStatusListener listener) {
        this.listener = listener;
    }

    public static EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
        return new EntryProxy(listener);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode, Object arg) {
        listener.onCoreReady(this);
        listener.onCoreInitEnd(this);
    }

    public void onResume(Activity activity) {
        for (IWebview webview : webviews(activity)) {
            webview.obtainWebview().onResume();
        }
    }

    public void onPause(Activity activity) {
        for (IWebview webview : webviews(activity)) {
            webview.obtainWebview().onPause();
        }
    }

    public void onStop(Activity activity) {
        for (IWebview webview : webviews(activity)) {
            webview.obtainWebview().destroy();
        }
        SDK.WEBVIEWS.remove(activity);
    }

    /** 替身不随屏幕方向调整 */
    public void onConfigurationChanged(Activity activity, int orientation) {
    }

    /** 返回键：web view 能后退则后退并返回 true；其它事件返回 false */
    public boolean onActivityExecute(Activity activity, ISysEventListener.SysEventType type, Object args) {
        if (type == ISysEventListener.SysEventType.onKeyDown
                && (Integer) ((Object[]) args)[0] == KeyEvent.KEYCODE_BACK) {
            for (IWebview webview : webviews(activity)) {
                if (webview.obtainWebview().canGoBack()) {
                    webview.obtainWebview().goBack();
                    return true;
                }
            }
        }
        return false;
    }

    private static List<IWebview> webviews(Activity activity) {
        List<IWebview> list = SDK.WEBVIEWS.get(activity);
        return list == null ? Collections.<IWebview>emptyList() : list;
    }
}
