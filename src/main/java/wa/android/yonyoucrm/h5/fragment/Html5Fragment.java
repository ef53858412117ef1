/*
 * Fragment version of the same HTML5 host. onCreateView builds a FrameLayout, starts an EntryProxy
 * with a WebviewModeListener and returns the frame as the fragment's view. The page address comes
 * from setUrl and the page context comes from addContext. setUrl must be called before
 * onCoreInitEnd reads url, and addContext before the ready callback serialises deliverMaps.
 * Lifecycle events are forwarded to the proxy, and onActivityResult dispatches the returned Intent
 * to callbacks registered by request code.
 */
package wa.android.yonyoucrm.h5.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.HashMap;
import java.util.Map;

import wa.android.yonyoucrm.h5.manager.JSServiceManager;
import wa.android.yonyoucrm.h5.services.JSServiceUtils;
import wa.android.yonyoucrm.h5.services.OnActivityResultForJS;

public class Html5Fragment extends Fragment {

    private EntryProxy mProxy = null;
    private FrameLayout rootView;
    private String url = "";

    /**
     * Created in onCreateView, so registering a callback before the view exists fails. Each new
     * view gets a fresh map, which drops earlier registrations.
     */
    private Map<Integer, OnActivityResultForJS> resultJSServiceMaps;

    /**
     * Created when the fragment is constructed, so addContext can be used before the view exists.
     * A repeated key overwrites the earlier value.
     */
    private Map<String, Object> deliverMaps = new HashMap<String, Object>();

    public void rigisterActivityResult(Integer requestCode, OnActivityResultForJS onActivityResultForJS) {
        resultJSServiceMaps.put(requestCode, onActivityResultForJS);
    }

    public void addContext(String key, Object object) {
        deliverMaps.put(key, object);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new FrameLayout(getActivity());
        WebviewModeListener wm = new WebviewModeListener(getActivity(), rootView);
        // A new proxy and listener are created each time the view is built, so the webview is
        // recreated along with the view.
        mProxy = EntryProxy.init(getActivity(), wm);
        mProxy.onCreate(getActivity(), savedInstanceState, SDK.IntegratedMode.WEBVIEW, null);

        resultJSServiceMaps = new HashMap<Integer, OnActivityResultForJS>();
        return rootView;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onResume() {
        super.onResume();
        mProxy.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        mProxy.onPause(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the proxy and clears the JSServiceManager server time when the view is torn down.
        // onDestroy repeats the same two steps.
        if (null != mProxy) {
            mProxy.onStop(getActivity());
        }
        JSServiceManager.clearServerTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mProxy) {
            mProxy.onStop(getActivity());
        }
        JSServiceManager.clearServerTime();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (null != mProxy) {
            // Passes the orientation read from the current resources to the proxy rather than
            // reading it from newConfig.
            mProxy.onConfigurationChanged(getActivity(), getResources().getConfiguration().orientation);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Intent is forwarded, and the result code is ignored. Codes without a registered
        // callback are dropped.
        if (resultJSServiceMaps.get(requestCode) != null) {
            resultJSServiceMaps.get(requestCode).onActivityResult(data);
        }
    }


    /**
     * Same core status handling as the activity's listener, but it reads the fragment's url and
     * deliverMaps.
     */
    public class WebviewModeListener implements ICore.ICoreStatusListener {
        private ViewGroup mRootView = null;
        private IWebview webview = null;
        private Activity activity = null;

        public WebviewModeListener(final Activity activity, final ViewGroup viewGroup) {

            this.activity = activity;
            mRootView = viewGroup;
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    webview.onRootViewGlobalLayout(mRootView);
                }
            });
        }


        @Override
        public void onCoreInitEnd(ICore arg0) {
            String appid = "html5+";
            webview = SDK.createWebview(activity, url, appid, new IWebviewStateListener() {

                @Override
                public Object onCallBack(int pType, Object pArgs) {

                    switch (pType) {
                        case IWebviewStateListener.ON_WEBVIEW_READY://1 [元素可见] ：当webview初始化成功后触发
                            // If the main view is missing, nothing is made visible and no context
                            // is delivered to the page.
                            if (null != webview.obtainFrameView().obtainMainView()) {
                                webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                                // WebView remote debugging is switched on only on KitKat or later,
                                // and only when the application is flagged as debuggable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0); }
                                try {
                                    Object deliverObj = JSServiceUtils.transform(deliverMaps);
                                    webview.obtainWebview().loadUrl("javascript:deliverContext(" + deliverObj.toString() + ")");
                                } catch (Exception e) {
                                    Log.e(getClass().getSimpleName(), e.getMessage());
                                }
                            }
                            break;
                        // The created view is kept invisible and attached to the fragment's root
                        // until ON_WEBVIEW_READY makes it visible.
                        case IWebviewStateListener.ON_CREATED:// -1	[元素不可见] ：webview的父容器创建时触发
                            ((IWebview) pArgs).obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
                            SDK.attach(mRootView, (IWebview) pArgs);
                            break;
                    }
                    return null;
                }
            });
            final WebView webviewInstance = webview.obtainWebview();
            // Back navigates the webview history while possible. Otherwise it returns false, so
            // the key event continues to the hosting activity.
            webviewInstance.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean b = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && webviewInstance.canGoBack()) {
                        webviewInstance.goBack();
                        b = true;
                    } else {
                        b = false;
                    }
                    return b;
                }
            });
        }

        @Override
        public void onCoreReady(ICore coreHandler) {
            try {
                // Failures while initialising the SDK are printed and not rethrown.
                SDK.initSDK(coreHandler);
                SDK.requestAllFeature();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onCoreStop() {
            return false;
        }

    }


}
