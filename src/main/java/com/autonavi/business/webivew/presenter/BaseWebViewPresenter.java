package com.autonavi.business.webivew.presenter;

/**
 * Sets up a web page; subclasses change what differs.
 */
public class BaseWebViewPresenter {

    /** Whether the page shows its title bar. */
    public boolean isShowTitle() {
        return true;
    }
}
