/*
 * Reads the WebViewPageConfig that WebViewService puts under KEY_CONFIG. It builds a vertical
 * layout with an optional title, plus a WebView that fills the rest and loads the configured
 * address. The WebView is destroyed when the page leaves the stack.
 */
package com.autonavi.business.webivew.page;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.business.pages.framework.AbstractBasePage;
import com.autonavi.business.webivew.config.WebViewPageConfig;

/**
 * A web page: the configured address in a WebView, under a title bar that shows the page's title
 * when the presenter wants one.
 */
public class WebViewPage extends AbstractBasePage {

    public static final String KEY_CONFIG = "webview_config";

    private WebView mWebView;

    @Override
    protected void onCreate() {
        // The page has to be started with a config under this key; otherwise the calls below have
        // nothing to read.
        WebViewPageConfig config = (WebViewPageConfig) getArguments().getObject(KEY_CONFIG);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title view is made even when hidden, so the chrome client always has a view to write
        // to; it is just never attached.
        final TextView title = new TextView(getContext());
        if (config.getWebViewPresenter().isShowTitle()) {
            layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        WebView webView = mWebView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }
        });
        // Height 0 with weight 1 makes the WebView take all the height below the title.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        webView.loadUrl(config.getUrl());
        // This replaces the FrameLayout from performCreate; AMapPageUtil adds getContentView()
        // only after performCreate returns, so this layout is what shows.
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        // mWebView is set in onCreate, which the page stack always runs before onDestroy.
        mWebView.destroy();
    }
}
