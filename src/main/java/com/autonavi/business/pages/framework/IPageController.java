package com.autonavi.business.pages.framework;

import android.view.View;

import com.autonavi.foundation.common.IPageContext;

/**
 * A page on the launcher's page stack.
 */
public interface IPageController extends IPageContext {

    View getContentView();
}
