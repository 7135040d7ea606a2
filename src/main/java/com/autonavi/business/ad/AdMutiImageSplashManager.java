/*
 * Shows a multi-page splash ad inside a given FrameLayout. It inflates the ad layout, gives the
 * ViewPager an adapter that receives the link-button listener, and builds one indicator dot per ad
 * item. Selecting a page recolors the root view from that item's bgColor; when scrolling settles,
 * setCurrentPoint syncs the dots and mCurrentItem. The skip view and the link button log an action
 * event and hand control back through the listener's startApp. showSplashAd must run before any
 * callback, because it assigns every view those callbacks use.
 */
package com.autonavi.business.ad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.ajx3.upgrade.Ajx3ActionLogUtil;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.webivew.config.WebViewPageConfig;
import com.autonavi.business.webivew.page.WebViewPage;
import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.common.R;

import org.json.JSONObject;

public class AdMutiImageSplashManager {
    private Activity mActivity;
    private ViewPager mViewPager;
    private LinearLayout mPointLLayout;
    /**
     * Index that the link-button handler reads. Only setCurrentPoint changes it, so it lags behind
     * the pager until a scroll goes idle.
     */
    private int mCurrentItem;
    private View[] mPointImgs;
    private int mCount;
    private AdManager.AdSplashCompleteListener mAdSplashListener;
    private TextView tv_advertisement;
    /**
     * Together with mLastClickIndex, this drops repeated link clicks on a page whose web page was
     * already opened.
     */
    private boolean mIsButtonClicked = false;
    private int mLastClickIndex = -1;
    private TextView mSkipTextView;

    AdResult mAdResult;
    FrameLayout mSplashLayout;
    private View mRootLayout;

    public AdMutiImageSplashManager(Activity activity, FrameLayout splashLayout, AdResult result,
                                    AdManager.AdSplashCompleteListener listener) {
        mActivity = activity;
        mAdSplashListener = listener;
        mAdResult = result;
        mSplashLayout = splashLayout;
    }

    public void showSplashAd() throws Exception {
        View adRoot = mActivity.getLayoutInflater().inflate(R.layout.ad_muti_image_splash, null);
        mSplashLayout.addView(adRoot);
        mPointLLayout = mSplashLayout.findViewById(R.id.pos_points_layout);
        mSplashLayout.setVisibility(android.view.View.VISIBLE);
        tv_advertisement = (TextView) mSplashLayout.findViewById(R.id.tv_advertisement);
        // An adTagStatus of 0 hides the ad label; any other value shows it.
        if (mAdResult.adTagStatus == 0) {
            tv_advertisement.setVisibility(android.view.View.GONE);
        } else {
            tv_advertisement.setVisibility(android.view.View.VISIBLE);
        }
        mRootLayout = mSplashLayout.findViewById(R.id.ad_root_layout);
        mSkipTextView = (TextView) mSplashLayout.findViewById(R.id.ad_time);
        mSkipTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", mAdResult.adId);
                } catch (Exception ex) {

                }
                // The package type decides which event name pair is logged; the link handler below
                // makes the same choice.
                if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
                    Ajx3ActionLogUtil.actionEventOnline("dri-eventopenapppage", "eventopenapppage_close", jsonObject);
                } else {
                    Ajx3ActionLogUtil.actionEventOnline("openapppage", "close_eventopenapppage", jsonObject);
                }
                // The listener decides what leaves the splash; nothing here removes the ad views.
                startApp();
            }
        });
        mViewPager = mSplashLayout.findViewById(R.id.viewpager);
        // Drawing caches are turned off so the pager does not keep cached bitmaps of its
        // full-screen pages.
        mViewPager.setDrawingCacheEnabled(false);
        mViewPager.setPersistentDrawingCache(ViewPager.PERSISTENT_NO_CACHE);
        AdViewPagerAdatper adapter = new AdViewPagerAdatper(mAdResult, mLinkBtnClickListener, mActivity);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPointImgs == null) {
                    return;
                }
                boolean switchBtnState = false;
                if (position == mCurrentItem) {
                    switchBtnState = true;
                }
                if (switchBtnState && (mPointImgs.length - 1) == mCurrentItem) {
                    return;
                }

                if (!switchBtnState && mCurrentItem == 0) {
                    return;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only the background changes here. For example, a swipe from 0 to 1 recolors for
                // item 1 now, and when the scroll goes idle, setCurrentPoint(1, false) sees
                // mCurrentItem 0, stores 1 and applies the background again.
                updateBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    setCurrentPoint(mViewPager.getCurrentItem(), false);
                }
            }
        });

        // 设置顶部安全区域
        if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
            // Margins are 40 raw pixels plus the status bar height, so the label sits top-left and
            // the skip view top-right, both below the status bar.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(40, ImmersiveStatusBarUtil.getStatusBarHeight(mSplashLayout.getContext()) + 40, 0, 0);
            tv_advertisement.setLayoutParams(lp);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, ImmersiveStatusBarUtil.getStatusBarHeight(mSplashLayout.getContext()) + 40, 40, 0);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mSkipTextView.setLayoutParams(lp2);
        }

        // 初始化 滚动点
        mCount = mAdResult.adItemList.size();
        // With fewer than two items no dots are built and mPointImgs stays null. The scroll
        // callbacks rely on that null check. A single page gets its background applied here,
        // because no page-selected event fires for it.
        if (mCount < 2) {
            if (mCount == 1) {
                updateBackground(0);
            }
            return;
        }
        // Every dot shares one LayoutParams instance, with the same size and right margin.
        mPointImgs = new View[mCount];
        int guideDotWidth = mActivity.getResources().getDimensionPixelOffset(R.dimen.guide_dot_width_6dp);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(guideDotWidth, guideDotWidth);

        int guideDotMarginRight = mActivity.getResources().getDimensionPixelOffset(R.dimen.guide_dot_margin_right);
        params.rightMargin = guideDotMarginRight;

        // Clearing the row first stops dots from stacking up if the container already held
        // children.
        mPointLLayout.removeAllViews();
        for (int i = 0; i < mCount; i++) {
            mPointImgs[i] = new View(mActivity);
            mPointImgs[i].setLayoutParams(params);
            mPointImgs[i].setBackgroundResource(R.drawable.guide_pos_points);
            mPointImgs[i].setTag(i);
            mPointLLayout.addView(mPointImgs[i], i);
        }
        mCurrentItem = 0;
        // Dot 0 is highlighted and mCurrentItem is 0, matching the pager's first page.
        mPointImgs[0].setBackgroundResource(R.drawable.guide_pos_points_hl);
        updateBackground(0);
    }

    private void updateBackground(int index) {
        // get throws for an index outside the list; the callers pass pager positions, 0, or
        // indexes that setCurrentPoint has range-checked.
        AdItem item = mAdResult.adItemList.get(index);
        // 设置背景色
        if (!TextUtils.isEmpty(item.bgColor)) {
            // Color.parseColor throws on a malformed color string. That reaches the caller, which
            // is showSplashAd's throws clause on the first page.
            int color = Color.parseColor(item.bgColor);
            mRootLayout.setBackground(new ColorDrawable(color));
            // On devices that support immersive mode, a colored background also turns the skip
            // text white and updates the status bar text mode.
            if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
                mSkipTextView.setTextColor(Color.parseColor("#ffffff"));
                ImmersiveStatusBarUtil.setStatusBarDarkMode(mActivity, Color.parseColor("#00000000"));// 设置状态栏字体颜色
            }
        }
    }


    /**
     * Ignores indexes outside 0..mCount-1 and does nothing when no dots were built. It always
     * repaints every dot so exactly one stays highlighted.
     */
    private void setCurrentPoint(int newItem, boolean isManualScroll) {
        if (mPointImgs == null || newItem < 0 || newItem > mCount - 1) {
            return;
        }
        for (View v : mPointImgs) {
            v.setBackgroundResource(R.drawable.guide_pos_points);
        }
        mPointImgs[newItem].setBackgroundResource(R.drawable.guide_pos_points_hl);

        // When the item is unchanged and the call is not manual, the background is left alone.
        // Every call shown passes false.
        if (mCurrentItem == newItem && !isManualScroll) {
            return;
        }
        mCurrentItem = newItem;
        updateBackground(newItem);
    }

    private View.OnClickListener mLinkBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A second click on the same page after a web page opened is ignored; after moving to
            // another page, clicks work again.
            if (mLastClickIndex == mCurrentItem && mIsButtonClicked) {
                return;
            }
            try {
                // mCurrentItem may still name the previous page if the user taps during a scroll,
                // since it updates only when scrolling goes idle.
                final AdItem item = mAdResult.adItemList.get(mCurrentItem);
                if (!TextUtils.isEmpty(item.link)) {
                    WebViewPageConfig webViewPageConfig = new WebViewPageConfig(item.link);
                    IPageContext pageContext = AMapPageUtil.getPageContext();
                    PageBundle bundle = new PageBundle();
                    bundle.putObject("h5_config", webViewPageConfig);
                    // With no page context, the flags are reset and the method returns; the
                    // finally block then sees false and does not start the app.
                    if (pageContext == null) {
                        mLastClickIndex = -1;
                        mIsButtonClicked = false;
                        return;
                    }
                    // The flags are set before startPage, so the finally block starts the app
                    // after the web page is launched, even if startPage throws.
                    mLastClickIndex = mCurrentItem;
                    mIsButtonClicked = true;
                    pageContext.startPage(WebViewPage.class, bundle);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", mAdResult.adId);
                    } catch (Exception ex) {

                    }
                    if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
                        Ajx3ActionLogUtil.actionEventOnline("dri-eventopenapppage", "eventopenapppage_click", jsonObject);
                    } else {
                        Ajx3ActionLogUtil.actionEventOnline("openapppage", "click_eventopenapppage", jsonObject);
                    }
                } else if ((mCount - 1) == mCurrentItem) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", mAdResult.adId);
                    } catch (Exception ex) {

                    }
                    if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
                        Ajx3ActionLogUtil.actionEventOnline("dri-eventopenapppage", "eventopenapppage_close", jsonObject);
                    } else {
                        Ajx3ActionLogUtil.actionEventOnline("openapppage", "close_eventopenapppage", jsonObject);
                    }
                    startApp();

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs on every exit, including the early return. It is the path that ends
                // the splash after a link opens.
                if (mIsButtonClicked) {
                    startApp();
                }
            }
        }
    };


    /**
     * This is the single hand-off to the listener, shared by the skip view and the link button
     * paths.
     */
    private void startApp() {
        mAdSplashListener.startApp();
    }
}
