// Stand-in for the HTML5+ runtime's SDK entry (io.dcloud, no registry serves it): makes web views (a real
// android.webkit.WebView each) and attaches them to the screen.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDK {

    public enum IntegratedMode {
        WEBVIEW
    }

    /** 每个界面上建出的 web view（EntryProxy 把界面事件交给它们） */
    public static final Map<Activity, List<IWebview>> WEBVIEWS = new HashMap<Activity, List<IWebview>>();

    /** 替身无需初始化 */
    public static void initSDK(ICore core) {
    }

    /** 替身没有扩展功能 */
    public static void requestAllFeature() {
    }

    public static IWebview createWebview(Activity activity, String url, String appid, final IWebviewStateListener listener) {
        final WebView webView = new WebView(activity);
        final IWebview iWebview = new IWebview() {
            @Override
            public IFrameView obtainFrameView() {
                return new IFrameView() {
                    @Override
                    public View obtainMainView() {
                        return webView;
                    }
                };
            }

            @Override
            public WebView obtainWebview() {
                return webView;
            }

            @Override
            public void onRootViewGlobalLayout(View rootView) {
            }
        };
        List<IWebview> list = WEBVIEWS.get(activity);
        if (list == null) {
            list = new ArrayList<IWebview>();
            WEBVIEWS.put(activity, list);
        }
        list.add(iWebview);
        listener.onCallBack(IWebviewStateListener.ON_CREATED, iWebview);
        webView.loadUrl(url);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCallBack(IWebviewStateListener.ON_WEBVIEW_READY, iWebview);
            }
        });
        return iWebview;
    }

    public static void attach(ViewGroup root, IWebview webview) {
        root.addView(webview.obtainFrameView().obtainMainView());
    }
}
