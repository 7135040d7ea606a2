package com.autonavi.business.webivew.config;

import com.autonavi.business.webivew.presenter.BaseWebViewPresenter;

/**
 * What a web page shows: its address, and the presenter that sets up the page.
 */
public class WebViewPageConfig {

    private final String mUrl;
    private BaseWebViewPresenter mPresenter = new BaseWebViewPresenter();

    public WebViewPageConfig(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public BaseWebViewPresenter getWebViewPresenter() {
        return mPresenter;
    }

    public void setWebViewPresenter(BaseWebViewPresenter presenter) {
        mPresenter = presenter;
    }
}
