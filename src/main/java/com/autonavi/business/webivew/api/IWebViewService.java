package com.autonavi.business.webivew.api;

import com.autonavi.business.webivew.config.WebViewPageConfig;
import com.autonavi.foundation.common.IPageContext;

/**
 * The web view bundle service.
 */
public interface IWebViewService {

    /** Opens the configured web page over the given page. */
    void openWebViewPage(IPageContext pageContext, WebViewPageConfig config);
}
