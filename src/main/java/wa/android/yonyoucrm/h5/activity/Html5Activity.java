/*
 * Hosts an HTML5 page in a title-less activity through the embedded SDK's EntryProxy. onCreate
 * reads the "url" extra and copies every other extra into deliverMaps. It then starts the proxy
 * with a WebviewModeListener, whose callbacks create the webview, attach it to the root
 * FrameLayout and, once it is ready, pass deliverMaps to the page's deliverContext JavaScript
 * function. Lifecycle, configuration and key events go to the proxy first. JavaScript services
 * register callbacks by request code, and onActivityResult hands the returned Intent to them.
 */
package wa.android.yonyoucrm.h5.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.HashMap;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.h5.manager.JSServiceManager;
import wa.android.yonyoucrm.h5.services.JSServiceUtils;
import wa.android.yonyoucrm.h5.services.OnActivityResultForJS;

public class Html5Activity extends BaseActivity {

    private EntryProxy mProxy = null;

    private String url = "";
    /**
     * Set once a back key press was not consumed by the proxy and was passed on to the base
     * activity. It is read through bIsKeyBack().
     */
    private boolean bIsKeyBack = false;
    /**
     * Holds the launch extras other than "url", which are serialised and given to the page when
     * its webview is ready.
     */
    private Map<String, Object> deliverMaps;
    /**
     * Maps request codes to JavaScript-service callbacks. Registering the same code again replaces
     * the earlier callback.
     */
    private Map<Integer, OnActivityResultForJS> resultJSServiceMaps;

    public boolean bIsKeyBack() {
        return bIsKeyBack;
    }

    /**
     * resultJSServiceMaps is only created at the end of onCreate, so this must not be called
     * before then.
     */
    public void rigisterActivityResult(Integer requestCode, OnActivityResultForJS onActivityResultForJS) {
        resultJSServiceMaps.put(requestCode, onActivityResultForJS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView, which runs further down in
        // this method.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        // The launching Intent must carry extras. "url" is removed before the copy so that
        // deliverMaps holds only the remaining keys.
        Bundle bundle=getIntent().getExtras();
        url = bundle.getString("url");
        bundle.remove("url");
        deliverMaps=new HashMap<String,Object>();
        for(String key:bundle.keySet()){
            deliverMaps.put(key,bundle.get(key));
        }

        if ( null == mProxy ) {

            FrameLayout  rootView = new FrameLayout(this);
            WebviewModeListener wm = new WebviewModeListener(this, rootView);

            // The listener is registered with the proxy here. The root FrameLayout it was given
            // becomes the content view, and the SDK attaches the webview into that layout later.
            mProxy = EntryProxy.init(this, wm);
            mProxy.onCreate(this, savedInstanceState, SDK.IntegratedMode.WEBVIEW, null);
            setContentView(rootView);
        }
        resultJSServiceMaps=new HashMap<Integer, OnActivityResultForJS>();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Menu creation is delegated entirely to the proxy, which decides whether a menu is shown.
        return mProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mProxy.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( null != mProxy ) {
            mProxy.onStop(this);
        }
        JSServiceManager.clearServerTime();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if ( null != mProxy ) {
            // Passes the orientation read from the current resources to the proxy rather than
            // reading it from newConfig.
            mProxy.onConfigurationChanged(this, getResources().getConfiguration().orientation);
        }
        super.onConfigurationChanged( newConfig );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The proxy gets the key event first. Only a back key it did not handle sets bIsKeyBack
        // and falls through to the base activity.
        boolean ret = mProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyDown, new Object[]{keyCode,event});

        if(!ret && KeyEvent.KEYCODE_BACK == keyCode ){
            bIsKeyBack = true;
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event){
        // Long presses the proxy does not handle fall back to the default behaviour.
        boolean ret = mProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyLongPress,new Object[]{keyCode,event});
        if(!ret){
            ret = super.onKeyLongPress(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        boolean ret = mProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyUp, new Object[]{keyCode,event});
        if(!ret){
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored and only the Intent is forwarded. Request codes with no
        // registered callback are dropped, and super is not called.
        if (resultJSServiceMaps.get(requestCode) != null) {
            resultJSServiceMaps.get(requestCode).onActivityResult(data);
        }
    }

    /**
     * Receives the SDK core status callbacks. onCoreReady initialises the SDK and requests its
     * features, while onCoreInitEnd creates the webview for url and sets up back navigation.
     */
    public class WebviewModeListener implements ICore.ICoreStatusListener {
        private ViewGroup mRootView = null;
        private IWebview webview= null;
        private Activity  activity= null;
        public WebviewModeListener(final Activity activity,final ViewGroup viewGroup) {

            this.activity=activity;
            mRootView = viewGroup;
            // Forwards root layout changes to the webview. That field is only assigned in
            // onCoreInitEnd.
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            webview.onRootViewGlobalLayout(mRootView);
                        }
                    });
        }


        @Override
        public void onCoreInitEnd(ICore arg0) {
            String appid="html5+";
            // The url field is read here, so it was already set by onCreate before the proxy was
            // started.
            webview=SDK.createWebview(activity, url, appid, new IWebviewStateListener(){

                @Override
                public Object onCallBack(int pType, Object pArgs) {

                    switch(pType){
                        // The view is made visible before the context is delivered. A failure in
                        // transform or loadUrl is only logged, so the page still shows but
                        // receives no deliverContext call.
                        case IWebviewStateListener.ON_WEBVIEW_READY://1 [元素可见] ：当webview初始化成功后触发
                            webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                            try {
                                Object deliverObj= JSServiceUtils.transform(deliverMaps);
                                webview.obtainWebview().loadUrl("javascript:deliverContext("+deliverObj.toString()+")");
                            }catch(Exception e){Log.e(getClass().getSimpleName(),e.getMessage());}
                            break;
                        // The created view is kept invisible and attached to the root, and
                        // ON_WEBVIEW_READY later makes it visible.
                        case IWebviewStateListener.ON_CREATED:// -1	[元素不可见] ：webview的父容器创建时触发
                            ((IWebview)pArgs).obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
                            SDK.attach(mRootView, (IWebview) pArgs);
                            break;
                    }
                    return null;
                }});
            final WebView webviewInstance = webview.obtainWebview();
            // Back steps through the webview history while there is any. Otherwise it returns
            // false, so the key reaches the activity's onKeyDown.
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
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onCoreStop() {
            return false;
        }

    }
}
