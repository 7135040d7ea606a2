package com.autonavi.business.pages.framework;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.foundation.common.PageBundle;

/**
 * The base of every page: made by the page stack with its arguments, shown in the launcher.
 */
public abstract class AbstractBasePage implements IPageController {

    private Activity mActivity;
    private PageBundle mArguments;
    private View mContentView;

    /** Called by the page stack once the page is made. */
    public final void performCreate(Activity activity, PageBundle arguments) {
        mActivity = activity;
        mArguments = arguments == null ? new PageBundle() : arguments;
        mContentView = new FrameLayout(activity);
        onCreate();
    }

    /** Called by the page stack when the page leaves it. */
    public final void performDestroy() {
        onDestroy();
    }

    protected void onCreate() {
    }

    protected void onDestroy() {
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    public PageBundle getArguments() {
        return mArguments;
    }

    public void setContentView(View view) {
        mContentView = view;
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    public void startPage(Class<? extends AbstractBasePage> pageClass, PageBundle bundle) {
        AMapPageUtil.startPage(pageClass, bundle);
    }

    @Override
    public void finish() {
        AMapPageUtil.finishPage(this);
    }
}
