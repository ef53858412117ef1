// Stand-in for the HTML5+ runtime's IWebview (io.dcloud, no registry serves it): a web view the runtime made.
package io.dcloud.common.DHInterface;

import android.view.View;
import android.webkit.WebView;

public interface IWebview {

    IFrameView obtainFrameView();

    WebView obtainWebview();

    /** 根视图布局变化时调用 */
    void onRootViewGlobalLayout(View rootView);

    interface IFrameView {
        /** 放进界面的视图 */
        View obtainMainView();
    }
}
