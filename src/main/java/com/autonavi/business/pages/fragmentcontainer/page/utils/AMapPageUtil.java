/*
 * Keeps one static page stack for the launcher. startPage builds a page through its public
 * no-argument constructor, creates it against the host, hides the old top and adds the new view to
 * the container. finishPage removes a page from anywhere in the stack, destroys it and shows
 * whatever is then on top. setPageHost must run before the first startPage, because startPage uses
 * the host and the container.
 */
package com.autonavi.business.pages.fragmentcontainer.page.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.business.pages.framework.AbstractBasePage;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;

/**
 * The page stack, shown in the launcher's page container: only the page on top is visible.
 */
public class AMapPageUtil {

    private static final ArrayList<IPageController> sPages = new ArrayList<>();
    private static Activity sHost;
    private static ViewGroup sContainer;

    /** The launcher hands over its page container; a new host starts an empty stack. */
    public static void setPageHost(Activity host, ViewGroup container) {
        sHost = host;
        sContainer = container;
        sPages.clear();
    }

    /** The page on top, or null. */
    public static IPageContext getPageContext() {
        // The last element is the top.
        return sPages.isEmpty() ? null : sPages.get(sPages.size() - 1);
    }

    public static ArrayList<IPageController> getPagesStacks() {
        // The live list is returned, not a copy; NewMapActivity reads its size to decide whether
        // back closes a page.
        return sPages;
    }

    public static void startPage(Class<? extends AbstractBasePage> pageClass, PageBundle bundle) {
        AbstractBasePage page;
        try {
            page = pageClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A page class with no public no-argument constructor fails here.
            throw new IllegalArgumentException("page " + pageClass.getName() + " can't be made", e);
        }
        // The page is created before it is pushed, so the content view it sets in onCreate is the
        // one added below.
        page.performCreate(sHost, bundle);
        if (!sPages.isEmpty()) {
            sPages.get(sPages.size() - 1).getContentView().setVisibility(View.GONE);
        }
        sPages.add(page);
        sContainer.addView(page.getContentView());
    }

    public static void finishPage(AbstractBasePage page) {
        // remove returns false for a page not on the stack, so finishing a page twice does nothing
        // the second time.
        if (sPages.remove(page)) {
            sContainer.removeView(page.getContentView());
            page.performDestroy();
            if (!sPages.isEmpty()) {
                // Once the page is gone, the new last page is shown again; if the removed page was
                // not on top, the top simply stays visible.
                sPages.get(sPages.size() - 1).getContentView().setVisibility(View.VISIBLE);
            }
        }
    }
}
