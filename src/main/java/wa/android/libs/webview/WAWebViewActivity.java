/*
 * Shows one full-screen WebView, built in code with no layout file, and loads the address passed
 * in the launching intent's "url" extra.
 */
package wa.android.libs.webview;

import android.os.Bundle;
import android.webkit.WebView;

import wa.android.common.activity.BaseActivity;

/**
 * 在WebView中显示extra "url"的页面
 */
public class WAWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
