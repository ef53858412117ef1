// Stand-in for the HTML5+ runtime's IWebviewStateListener (io.dcloud, no registry serves it): web view state callbacks.
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {
    /** 父容器已创建，参数为 IWebview */
    int ON_CREATED = -1;
    /** web view 已就绪 */
    int ON_WEBVIEW_READY = 1;

    Object onCallBack(int pType, Object pArgs);
}
