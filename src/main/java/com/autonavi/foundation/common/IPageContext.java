package com.autonavi.foundation.common;

import android.content.Context;

import com.autonavi.business.pages.framework.AbstractBasePage;

/**
 * A page as the code that runs in it sees it: it starts other pages and finishes itself.
 */
public interface IPageContext {

    Context getContext();

    void startPage(Class<? extends AbstractBasePage> pageClass, PageBundle bundle);

    void finish();
}
