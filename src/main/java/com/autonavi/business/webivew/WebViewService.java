package com.autonavi.business.webivew;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.webivew.api.IWebViewService;
import com.autonavi.business.webivew.config.WebViewPageConfig;
import com.autonavi.business.webivew.page.WebViewPage;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.PageBundle;

/**
 * The web view bundle service the application registers at start: opens web pages on the page stack.
 */
public class WebViewService implements IWebViewService {

    @Override
    public void openWebViewPage(IPageContext pageContext, WebViewPageConfig config) {
        PageBundle bundle = new PageBundle();
        bundle.putObject(WebViewPage.KEY_CONFIG, config);
        // With no page open yet, the web page is the first on the stack.
        if (pageContext != null) {
            pageContext.startPage(WebViewPage.class, bundle);
        } else {
            AMapPageUtil.startPage(WebViewPage.class, bundle);
        }
    }
}
