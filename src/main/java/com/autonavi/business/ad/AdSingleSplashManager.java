/*
 * Shows a full-screen splash ad built from the first item of an AdResult inside a caller-supplied
 * FrameLayout, then hands control back through the listener's startApp. The constructor picks
 * image or video from the ad type. showSplashAd inflates the matching layout and wires the skip
 * label, ad tag, background and status-bar margins, and for images it starts a once-a-second
 * Handler countdown. Image splashes end when the countdown reaches zero and video splashes when
 * playback completes or fails; either ends early when the skip label or the ad itself is tapped,
 * and the shared mIsButtonClicked flag keeps a link from opening twice.
 */
package com.autonavi.business.ad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.ajx3.upgrade.Ajx3ActionLogUtil;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageFramework;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.mvp.MvpActivityContext;
import com.autonavi.business.webivew.config.WebViewPageConfig;
import com.autonavi.business.webivew.page.WebViewPage;
import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.common.R;

import org.json.JSONObject;

public class AdSingleSplashManager {
    /**
     * Receives startApp whenever the splash ends: from the countdown reaching zero, a skip tap, a
     * link tap, or video completion or error.
     */
    private AdManager.AdSplashCompleteListener mAdSplashListener;
    private FrameLayout splashLayout;
    private Activity mActivity;
    private ImageView mSplashImageView;
    private AdSplashVideoView mSplashVideoView;
    private TextView mSkipTextView;
    private AdResult mAdResult;
    /**
     * Seconds left in the image countdown. showSplashAd resets it from displayTime before the
     * first tick, and the handler stops rescheduling once it reaches 0.
     */
    private int count = 3;
    private boolean mHasSetFullScreen = false;
    private SplashType mSplashType;
    private int mCountdownIndex;
    /** 广告图片或视频是否被点击了 **/
    private boolean mIsButtonClicked = false;

    private static final int AFP_LIMIT_VIDEO_MAX_DISPLAY_TIME = 7500;
    private static final int AFP_LIMIT_VIDEO_STANDARD_WIDTH = 750;
    private static final int AFP_LIMIT_VIDEO_STANDARD_HEIGHT = 1334;
    private static final int AFP_LIMIT_VIDEO_STANDARD_MIN_WIDTH = AFP_LIMIT_VIDEO_STANDARD_WIDTH - 10;
    private static final int AFP_LIMIT_VIDEO_STANDARD_MIN_HEIGHT = AFP_LIMIT_VIDEO_STANDARD_HEIGHT - 10;
    private static final int AFP_LIMIT_VIDEO_STANDARD_MAX_WIDTH = AFP_LIMIT_VIDEO_STANDARD_WIDTH + 10;
    private static final int AFP_LIMIT_VIDEO_STANDARD_MAX_HEIGHT = AFP_LIMIT_VIDEO_STANDARD_HEIGHT + 10;


    //闪屏类型
    enum SplashType {
        /**
         * The constructor chooses IMAGE for adType 1 and VIDEO for adType 2.
         */
        IMAGE, VIDEO
    }
    /**
     * Ad tag label. It is hidden when adTagStatus is 0, shown otherwise, and moved below the
     * status bar on immersive devices.
     */
    private TextView tv_advertisement;


    private CountDownTimer mTimer;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this manager. Message
     * 0 is the only one posted, and removing it is how skip and link taps stop the countdown.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // Each tick decrements first. With count 3 the label reads "3s跳过", then after
                    // one second "2s跳过", then "1s跳过", and on the third tick count reaches 0 and
                    // startApp runs and the countdown stops.
                    mSkipTextView.setText(countDown() + "s跳过");
                    if (count > 0) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }

                    break;

                default:
                    break;
            }
        }
    };



    /**
     * Only records its inputs and maps adType to a splash type; any adType other than 1 or 2
     * leaves mSplashType unset. No view work happens until showSplashAd.
     */
    public AdSingleSplashManager(Activity activity, FrameLayout framelayout, AdResult adResult, AdManager.AdSplashCompleteListener listener) {
        this.mActivity = activity;
        mAdSplashListener = listener;
        mAdResult = adResult;
        splashLayout = framelayout;

        if (adResult.adType == 1) {
            mSplashType = SplashType.IMAGE;
        } else if (adResult.adType == 2) {
            mSplashType = SplashType.VIDEO;
        }
    }


    /**
     * Requires adItemList to hold at least one item, and only the first is shown. displayTime
     * stays 0 for video, so a video splash shows a plain 跳过 label with no countdown and ends
     * through the player callbacks instead.
     */
    public void showSplashAd() throws Exception {
        final AdItem adItem = mAdResult.adItemList.get(0);
        int displayTime = 0;
        switch (mSplashType) {
            case VIDEO:
                View videoView = mActivity.getLayoutInflater().inflate(R.layout.ad_movie_splash, null);
                splashLayout.addView(videoView);
                initVideoView(adItem);
                splashLayout.setVisibility(View.VISIBLE);
                break;
            case IMAGE:
                View view = mActivity.getLayoutInflater().inflate(R.layout.ad_single_image_splash, null);
                splashLayout.addView(view);
                mSplashImageView = (ImageView) splashLayout.findViewById(R.id.ad_imageView);
                // The drawable is decoded from bgPicFilePath, the same path used below as the root
                // background fallback.
                mSplashImageView.setImageDrawable(new BitmapDrawable(mActivity.getResources(), adItem.bgPicFilePath));
                mSplashImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set before the link is checked, so with an empty link the
                        // first tap still sets it and every later tap does nothing; with a link,
                        // onLinkBtnClick opens it once and starts the app.
                        if (!mIsButtonClicked) {
                            mIsButtonClicked = true;
                            if (!TextUtils.isEmpty(adItem.link)) {
                                onLinkBtnClick(adItem.link);
                            }
                        }
                    }
                });
                splashLayout.setVisibility(View.VISIBLE);

                // For example, a displayTime of 5 gives a 5-second countdown, while 0 or a
                // negative value falls back to 3.
                if (mAdResult.displayTime > 0) {
                    displayTime = mAdResult.displayTime;
                } else {
                    displayTime = 3;
                }

                break;
        }


        // Both inflated layouts need tv_advertisement and ad_time, because these views are used
        // without a null check.
        tv_advertisement = (TextView) splashLayout.findViewById(R.id.tv_advertisement);
        if (mAdResult.adTagStatus == 0){
            tv_advertisement.setVisibility(View.GONE);
        }else {
            tv_advertisement.setVisibility(View.VISIBLE);
        }
        mSkipTextView = (TextView) splashLayout.findViewById(R.id.ad_time);
        mSkipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled only if it has been set. Removing message 0 drops the
                // pending tick, so the countdown cannot call startApp again after the skip.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                handler.removeMessages(0);
                // The close event carries the ad id. If adding it fails, the error is ignored and
                // the event is logged with an empty object.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id",mAdResult.adId);
                }catch (Exception e){

                }


                // Remote package type 1 logs under the dri- prefixed category and names, and any
                // other type under the plain ones.
                if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1){
                    Ajx3ActionLogUtil.actionEventOnline("dri-eventopenapppage","eventopenapppage_close",jsonObject);
                }else {
                    Ajx3ActionLogUtil.actionEventOnline("openapppage","close_eventopenapppage",jsonObject);
                }

                startApp();
            }
        });

        // Must run after mSkipTextView is assigned above, because updateBackground recolors it on
        // immersive devices.
        updateBackground(0);

        // Both labels get a top margin of the status bar height plus 40 px. The tag sits 40 px
        // from the left edge, and the skip label is aligned right with a 40 px right margin.
        if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
            RelativeLayout.LayoutParams advertisementLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            advertisementLayoutParams.setMargins(40, ImmersiveStatusBarUtil.getStatusBarHeight(splashLayout.getContext()) + 40, 0, 0);
            tv_advertisement.setLayoutParams(advertisementLayoutParams);
            RelativeLayout.LayoutParams skipLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            skipLayoutParams.setMargins(0, ImmersiveStatusBarUtil.getStatusBarHeight(splashLayout.getContext()) + 40, 40, 0);
            skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mSkipTextView.setLayoutParams(skipLayoutParams);
        }


        View root = splashLayout.findViewById(R.id.ad_root_layout);

        // A non-empty bgColor takes precedence over bgPicFilePath. An invalid color string makes
        // Color.parseColor throw out of showSplashAd.
        if (!TextUtils.isEmpty(adItem.bgColor)) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(adItem.bgColor));
            root.setBackground(colorDrawable);
        } else if (!TextUtils.isEmpty(adItem.bgPicFilePath)) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mActivity.getResources(), adItem.bgPicFilePath);
            root.setBackground(bitmapDrawable);
        }

        // Only the image branch sets displayTime, so only image splashes count down. count is
        // recomputed with the same fallback to 3, and the first tick is posted one second later.
        if (displayTime > 0) {
            count = mAdResult.displayTime > 0 ? mAdResult.displayTime : 3;

            mSkipTextView.setText(count + "s跳过");
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            mSkipTextView.setText("跳过");
        }

    }

    /**
     * Called once per tick from the handler. It calls startApp when count reaches 0, and the
     * handler's count > 0 check then keeps any further tick from being posted.
     */
    private int countDown() {
        count--;
        if (count == 0) {
            startApp();
        }
        return count;
    }



    /**
     * All listeners are registered before setVideoPath and start, so preparation, completion and
     * error callbacks reach them.
     */
    private void initVideoView(final AdItem adItem) {
        mSplashVideoView = (AdSplashVideoView) splashLayout.findViewById(R.id.ad_videoView);
        mSplashVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap without a link is ignored. Unlike the image handler, the flag stays false
                // here.
                if (TextUtils.isEmpty(adItem.link)) {
                    return;
                }
                if (!mIsButtonClicked) {
                    mIsButtonClicked = true;
                    mSplashVideoView.pause();
                    onLinkBtnClick(adItem.link);
                }
            }
        });

        mSplashVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The info and completion listeners are attached to the MediaPlayer only once it
                // is prepared.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // On the first rendered frame, the view's splash status is set to true,
                        // the decor view turns black and the window background drawable is
                        // removed.
                        if (what == MediaPlayer.MEDIA_INFO_RENDERING_START) {

                            if (mSplashVideoView != null) {
                                mSplashVideoView.setSplashVideoStatue(true);
                                mActivity.getWindow().getDecorView().setBackgroundColor(Color.BLACK);
                                mActivity.getWindow().setBackgroundDrawable(null);
                            }
                        }
                        return true;
                    }
                });

                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        startApp();
                    }
                });
            }
        });

        // Returning true marks the error as handled, so the video view does not also report
        // completion; startApp runs from here instead.
        mSplashVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                startApp();
                return true;
            }
        });

        mSplashVideoView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back pauses the video but returns false, so the key event still propagates.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mSplashVideoView != null) {
                        mSplashVideoView.pause();
                    }
                    return false;
                }
                return false;
            }
        });

        mSplashVideoView.invalidate();
        mSplashVideoView.setVideoPath(adItem.resFilePath);
        mSplashVideoView.start();
        // The view needs focus for the key listener above to receive the back key.
        mSplashVideoView.requestFocus();
    }

    /**
     * Only reads the item at index (0 from showSplashAd) and acts only when it has a bgColor. On
     * immersive devices it turns the skip label white and sets status bar dark mode with a fully
     * transparent color.
     */
    private void updateBackground(int index) {
        AdItem adItem = mAdResult.adItemList.get(index);
        if (!TextUtils.isEmpty(adItem.bgColor)) {
            // Throws on a malformed color string
            Color.parseColor(adItem.bgColor);
            if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
                mSkipTextView.setTextColor(Color.parseColor("#ffffff"));
                ImmersiveStatusBarUtil.setStatusBarDarkMode(mActivity, Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * Opens the link in a WebViewPage over the current page, or through the MVP activity context
     * when no page is current. The click event is logged only in the current-page case. Both
     * callers set mIsButtonClicked before calling, so the finally block always calls startApp,
     * even when opening the page throws.
     */
    private void onLinkBtnClick(String link) {
        // The app is started below, so a pending countdown tick must not start it a second time.
        handler.removeMessages(0);
        try {
            WebViewPageConfig config = new WebViewPageConfig(link);
            IPageContext currentPage = AMapPageUtil.getPageContext();
            PageBundle pageBundle = new PageBundle();
            pageBundle.putObject("h5_config", config);
            if (currentPage == null) {
                MvpActivityContext mvpActivityContext = AMapPageFramework.getMvpActivityContext();
                if (mvpActivityContext != null) {
                    mvpActivityContext.startPage(WebViewPage.class, pageBundle);
                }
            } else {
                currentPage.startPage(WebViewPage.class, pageBundle);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id",mAdResult.adId);
                }catch (Exception e){

                }

                if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1){
                    Ajx3ActionLogUtil.actionEventOnline("dri-eventopenapppage","eventopenapppage_click",jsonObject);
                }else {
                    Ajx3ActionLogUtil.actionEventOnline("openapppage","click_eventopenapppage",jsonObject);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (mIsButtonClicked)
                startApp();
        }
    }


    /**
     * Every end path funnels through here to the listener. Nothing here blocks a repeated call,
     * which is why the skip and link paths remove the pending tick first.
     */
    private void startApp() {
        mAdSplashListener.startApp();
    }


    /**
     * Resumes from the position saved by getVideoSplashPosition, or from 0 if that was never
     * called. This works only for video splashes, where mSplashVideoView is set.
     */
    public void playVideo() {
        mSplashVideoView.seekTo(videoPosition);
        mSplashVideoView.start();
    }

    private int videoPosition = 0;

    /**
     * Stores the current playback position for playVideo to restore later; it returns nothing.
     */
    public void getVideoSplashPosition() {
        videoPosition = mSplashVideoView.getCurrentPosition();
    }
}
