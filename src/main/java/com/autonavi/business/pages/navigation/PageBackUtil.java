/*
 * Finds pages in the shared page stack and navigates back to them. backTo and backBefore walk
 * AMapPageUtil.getPagesStacks() from the top down. At each page they ask the caller's
 * IPageBackEqual whether its context matches the scheme, count the pages passed, optionally hand a
 * result to one page, and start the target page class with a bundle that carries that count.
 * isAjx3PageEqual and getAjxPath are helpers that compare ajx pages by id or url and pull the
 * decoded path parameter out of a url. findClassByScheme resolves a scheme to a page class through
 * the IPageManifest service.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3PageInterface;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.net.URLDecoder;
import java.util.ArrayList;

class PageBackUtil {
    private static final String TAG = "PageBackImpl";

    PageBackUtil() {
    }

    /**
     * 根据action查找页面类
     *
     * @param scheme scheme 地址
     * @return page 对象
     */
    public static final Class findClassByScheme(String scheme) {
        // Returns null when the manifest has no page for the scheme; the error log is the only
        // other effect.
        Class page = AMapServiceManager
                .getService(IPageManifest.class).getPage(scheme);
        if (page == null) {
            Logs.e(TAG, "不存在Action为：" + scheme + "的Page");
        }
        return page;
    }

    /**
     * 返回到栈中第一个匹配的页面（从栈顶开始查找）
     */
    public static boolean backTo(IPageContext context, String scheme, Page.ResultType resultType, PageBundle data, IPageBackEqual pageBackEqual) {
        if (TextUtils.isEmpty(scheme) || context == null) {
            return false;
        }

        ArrayList<IPageController> mPagesStack = AMapPageUtil.getPagesStacks();
        if (mPagesStack == null) {
            return false;
        }
        boolean isFind = false;
        Class pageClass = null;
        IPageContext lastPageContext = null;
        // page directly above the matched one; it receives the result
        IPageContext resultPageContext = null;
        // The walk starts at the last index, which is the top of the stack; nStep counts every
        // page visited including the match, so for stack [A, B, C] with B matching, nStep ends at
        // 2.
        int nIndex = mPagesStack.size() - 1;
        int nStep = 0;
        MvpHost mvpHost;
        while (nIndex >= 0) {
            nStep++;

            // Every stack entry is cast to MvpHost, so any controller of another type would throw
            // ClassCastException here.
            mvpHost = (MvpHost) mPagesStack.get(nIndex);
            lastPageContext = mvpHost.getPageContext();

            // With a null matcher nothing ever matches, so the loop runs to the bottom and the
            // method returns false.
            if (null != pageBackEqual && pageBackEqual.isEqual(scheme, lastPageContext)) {
                isFind = true;
                pageClass = lastPageContext.getClass();
                break;
            }
            nIndex--;
            // For [A, B, C] with B matching, resultPageContext is C when the loop breaks; if the
            // top page itself matches it stays null and no result is set.
            resultPageContext = lastPageContext;
        }

        if (!isFind) {
            return false;
        } else {
            if (resultType != null && resultPageContext != null) {
                resultPageContext.setResult(resultType, data);
            }
            PageBundle pageBundle = new PageBundle();
            // The visited count goes into the bundle flags with the constant 4, and the matched
            // page's own class is started from the caller's context.
            pageBundle.setFlags(4, nStep);
            context.startPage(pageClass, pageBundle);
            return true;
        }
    }

    /**
     * 返回到栈中第一个匹配页面的下一个页面
     */
    public static boolean backBefore(IPageContext context, String scheme, Page.ResultType resultType, PageBundle data, IPageBackEqual pageBackEqual) {
        if (TextUtils.isEmpty(scheme) || context == null) {
            return false;
        }

        ArrayList<IPageController> mPagesStack = AMapPageUtil.getPagesStacks();
        if (mPagesStack == null) {
            return false;
        }
        boolean isFind = false;
        Class pageClass = null;
        IPageContext lastPageContext = null;
        // Same top-down walk as backTo, but the target is the page just below the match, and a
        // match at index 0 is passed over because nothing lies below it.
        int nIndex = mPagesStack.size() - 1;
        int nStep = 0;
        MvpHost mvpHost;
        while (nIndex >= 0) {
            nStep++;
            mvpHost = (MvpHost) mPagesStack.get(nIndex);
            lastPageContext = mvpHost.getPageContext();

            if (pageBackEqual != null) {//不用再判断 pageContext ！= null

                if (pageBackEqual.isEqual(scheme, lastPageContext) && nIndex > 0) {
                    // The extra step covers the page below the match: for [A, B, C] with B
                    // matching, nStep goes 1, 2, then 3 here, and A's class is started.
                    nStep++;
                    pageClass = ((MvpHost) mPagesStack.get(nIndex - 1)).getPageContext().getClass();

                    isFind = true;
                    break;
                }
            }
            nIndex--;
        }

        if (!isFind) {
            return false;
        } else {
            // After a match, lastPageContext still holds the matched page, so the result is set on
            // that page rather than on the one above it.
            if (lastPageContext != null && resultType != null) {
                lastPageContext.setResult(resultType, data);
            }
            PageBundle pageBundle = new PageBundle();
            pageBundle.setFlags(4, nStep);
            Logs.d("AmapPage", "startPage" + " index=" + nStep);
            context.startPage(pageClass, pageBundle);
            return true;
        }
    }

    /**
     * Only Ajx3PageInterface pages can match. When both url and id are given, both must be equal;
     * when only one is given, only that one is compared; when neither is given, the result is
     * false.
     */
    static final boolean isAjx3PageEqual(@NonNull IPageContext iPageContext, String ajx3Url, String ajxPageId) {
        if (!(iPageContext instanceof Ajx3PageInterface)) {
            return false;
        }
        Ajx3PageInterface ajx3PageInterface = (Ajx3PageInterface) iPageContext;
        if (!TextUtils.isEmpty(ajx3Url) && !TextUtils.isEmpty(ajxPageId)) {//ajx3Url,ajxPageId不空优先匹配
            //都匹配上才认为相等
            return (ajxPageId.equals(ajx3PageInterface.getAjxPageId()) && ajx3Url.equals(ajx3PageInterface.getAjx3Url()));
        } else if (!TextUtils.isEmpty(ajxPageId) && TextUtils.isEmpty(ajx3Url)) {//ajxPageId 优先匹配
            return ajxPageId.equals(ajx3PageInterface.getAjxPageId());
        } else if (!TextUtils.isEmpty(ajx3Url) && TextUtils.isEmpty(ajxPageId)) {//ajx3Url 次优先匹配
            return ajx3Url.equals(ajx3PageInterface.getAjx3Url());
        }
        return false;
    }

    static String getAjxPath(String ajx3PageUrl) {
        if (ajx3PageUrl == null) {
            return null;
        }
        String paramStr = null;
        if (!ajx3PageUrl.startsWith("tiaomaoyyp://ajx?") || ajx3PageUrl.length() <= 17) {
            return null;
        }
        paramStr = ajx3PageUrl.substring(17);//去掉 "tiaomaoyyp://ajx?"
        if (paramStr == null) {
            return null;
        }
        String[] params = paramStr.split("&");
        if (params == null || params.length <= 0) {
            return null;
        }
        String ajxPagePath = null;
        for (String str : params) {
            if (str.startsWith("path=")) {
                ajxPagePath = str.substring(5);//5 = len("path=")
                break;
            }
        }
        if (!TextUtils.isEmpty(ajxPagePath)) {
            ajxPagePath = URLDecoder.decode(ajxPagePath);
        }
        return ajxPagePath;
    }
}
