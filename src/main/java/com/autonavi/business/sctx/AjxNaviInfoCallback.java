/*
 * Supplies the navigation SDK's INaviInfoCallback for a driver-route page. Several navigation
 * events are logged with the order id from the DriverRouteManager, and getCustomNaviView and
 * getCustomNaviBottomView build custom middle and bottom views from the JSON string passed to
 * init. init must run before either view is requested, because it stores the context, that JSON
 * and the screen size the views are sized from. The middle view shows coloured text plus tappable
 * icons whose ids go to the JsFunctionCallback. The bottom view is a slide-to-confirm SeekBar
 * whose release is animated by a main-looper Handler, and the view builders, the public update
 * methods and the Handler all share the same view fields and slide flags.
 */
package com.autonavi.business.sctx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.ajx3.utils.AjxFileUtils;
import com.autonavi.business.tts.PlaySoundUtils;
import com.autonavi.foundation.utils.ResUtil;
import com.autonavi.foundation.utils.ToastHelper;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.common.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventLog;

public class AjxNaviInfoCallback implements INaviInfoCallback {
    private String				TAG								= AjxNaviInfoCallback.class.getSimpleName();
    private JsFunctionCallback	mJsFunctionCallback;
    private Context				mContext;
    /**
     * JSON layout description stored by init and parsed again each time a middle or bottom view is
     * built, from its "center" and "bottom" objects.
     */
    private String				param							= "";
    /**
     * Kept so updateNaviCenterParams can restyle this text later and reach its parent row's
     * rounded background.
     */
    private TextView			mMiddleInfoTextView;					// 中间布局-普通文本布局

    /**
     * Outer container of the middle view; a new one is created on every showMiddleView call.
     */
    private LinearLayout		linear;
    /**
     * Message of the bottom view; its alpha follows the slider progress, and it is hidden while
     * the loading animation plays.
     */
    private TextView			textView;								// 底部文字布局

    /**
     * Index-aligned with idList and pathList from the last showMiddleView, so middleChangeIcon can
     * find an icon by the position of its id.
     */
    private List<ImageView>		middleImageViewList				= new ArrayList<ImageView>();	// 中间布局
    // -图片布局
    private List<String>		idList							= new ArrayList<String>();		// 中间布局
    // -图片点击事件
    // id集合
    private List<String>		pathList						= new ArrayList<String>();		// 中间布局
    // -图片点击事件
    // path集合
    private LottieAnimationView 		lottieView;

    /**
     * Its tag holds the bottom "id"; resetNaviCustomView and setNaviCustomView act only when their
     * argument equals that tag, and a completed slide sends it to the JS callback.
     */
    private SeekBar				seekBar;

    private int					screenWidth						= 0;
    private int					screenHeight					= 0;

    private DriverRouteManager	mDriverRouteManager;
    /**
     * Last accepted progress; touch events that jump too far from it are snapped back to it.
     */
    private int					oldProgress						= 0;

    /**
     * isCanProgressChange is decided once per touch, on its first progress event, and then governs
     * the whole drag. firstProgressChange marks that first event. isSlide is true while the
     * Handler animates a release or a reset.
     */
    private boolean				isCanProgressChange;
    private boolean				firstProgressChange;
    private boolean				isSlide							= false;

    
	/**
	 * The manager supplies the order id for every log entry, the Ajx context used to load images,
	 * and the enter, exit and countdown hooks.
	 */
	public AjxNaviInfoCallback(DriverRouteManager driverRouteManager) {
		mDriverRouteManager = driverRouteManager;
	}

    public void onLocationChange(AMapNaviLocation mapNaviLocation) {
    }

    /**
     * Screen width and height are read from the default display here and later size the row
     * heights, margins, slider padding and thumb bitmap.
     */
    public void init(JsFunctionCallback jsFunctionCallback, Context context, String param) {
        this.mJsFunctionCallback = jsFunctionCallback;
        this.mContext = context;
        this.param = param;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * Each logging callback like this one builds a fresh map whose "action" names the callback and
     * whose "orderId" comes from the manager, then logs it under "sdk" / "sdk_callback".
     */
    public void onInitNaviFailure() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "AjxNaviInfoCallback.onInitNaviFailure");
        map.put("orderId", mDriverRouteManager.getOrderId());
        EventLog.log("sdk", "sdk_callback", map);
    }

    public void onGetNavigationText(String s) {
    }

    /**
     * The arrival flag is appended to the action text, and after logging the route page is closed
     * through AmapNaviPage.
     */
    public void onArriveDestination(boolean arg0) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "AjxNaviInfoCallback.onArriveDestination：" + arg0);
        map.put("orderId", mDriverRouteManager.getOrderId());
        EventLog.log("sdk", "sdk_callback", map);
        AmapNaviPage.getInstance().exitRouteActivity();
    }

    public void onStartNavi(int arg0) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "AjxNaviInfoCallback.onStartNavi");
        map.put("orderId", mDriverRouteManager.getOrderId());
        EventLog.log("sdk", "sdk_callback", map);
    }

    public void onCalculateRouteSuccess(int[] arg0) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "AjxNaviInfoCallback.onCalculateRouteSuccess");
        map.put("orderId", mDriverRouteManager.getOrderId());
        EventLog.log("sdk", "sdk_callback", map);
    }

    /**
     * Besides logging, shows the network-failure string as a toast; the error code itself is not
     * recorded.
     */
    public void onCalculateRouteFailure(int errorInfo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "AjxNaviInfoCallback.onCalculateRouteFailure");
        map.put("orderId", mDriverRouteManager.getOrderId());
        EventLog.log("sdk", "sdk_callback", map);
        ToastHelper.showToast(ResUtil.getString(R.string.navi_net_fail));
    }

    public void onStopSpeaking() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "AjxNaviInfoCallback.onStopSpeaking");
        map.put("orderId", mDriverRouteManager.getOrderId());
        EventLog.log("sdk", "sdk_callback", map);
    }

    public void onReCalculateRoute(int arg0) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "AjxNaviInfoCallback.onReCalculateRoute");
        map.put("orderId", mDriverRouteManager.getOrderId());
        EventLog.log("sdk", "sdk_callback", map);
    }

    /**
     * The manager is told about the exit and its countdown is stopped before anything is logged,
     * so a logging failure cannot skip them.
     */
    public void onExitPage(int type) {
        mDriverRouteManager.onExitNaviPage();
        mDriverRouteManager.stopCountdown();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", mDriverRouteManager.getOrderId());
            jsonObject.put("type", type);
            EventLog.log("sdk", "sdk_exit_navi", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every type except 2 also stops SDK speech, clears queued sounds and logs a second
        // "exit_navi_by_hand" entry; type 2 gets only the "sdk_exit_navi" entry.
        if (type != 2) {
            AMapNavi.getInstance(AMapAppGlobal.getApplication()).stopSpeak();
            PlaySoundUtils.getInstance().clear();
            
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderId", mDriverRouteManager.getOrderId());
                jsonObject.put("type", type);
                EventLog.log("sdk", "exit_navi_by_hand", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onStrategyChanged(int arg0) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "AjxNaviInfoCallback.onStrategyChanged");
        map.put("orderId", mDriverRouteManager.getOrderId());
        EventLog.log("sdk", "sdk_callback", map);
    }

    /**
     * The manager hears about entering the page before the middle view is built; the returned view
     * is null when the stored JSON doesn't parse.
     */
    public View getCustomNaviView() {
    	mDriverRouteManager.onEnterNaviPage();
        return showMiddleView();
    }

    public View getCustomNaviBottomView() {
        return showBottomView();
    }

    public void onArrivedWayPoint(int arg0) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "AjxNaviInfoCallback.onArrivedWayPoint");
        map.put("orderId", mDriverRouteManager.getOrderId());
        EventLog.log("sdk", "sdk_callback", map);
    }

    public void onMapTypeChanged(int arg0) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "AjxNaviInfoCallback.onMapTypeChanged");
        map.put("orderId", mDriverRouteManager.getOrderId());
        EventLog.log("sdk", "sdk_callback", map);
    }

    /**
     * Always returns null; the middle content is returned from getCustomNaviView instead.
     */
    public View getCustomMiddleView() {
        return null;
    }

    public void onScaleAutoChanged(boolean arg0) {
    }

    public void onNaviDirectionChanged(int arg0) {
    }

    public void onDayAndNightModeChanged(int arg0) {
    }

    public void onBroadcastModeChanged(int arg0) {
    }

    // 中间布局
    @SuppressLint("Range")
    private View showMiddleView() {

        // Builds the middle view from the "center" object: desc1/desc2 text with their font
        // colours, a background colour and an optional "actions" array of {id, path} icons.
        JSONArray actionsArray = null;
        String id = "";
        String path = "";
        String bgColor = "";

        String msg1 = "";
        String msg1Color = "";
        String msg2 = "";
        String msg2Color = "";

        try {
            JSONObject jsonObject = new JSONObject(param);
            JSONObject centerObj = jsonObject.optJSONObject("center");
            msg1 = centerObj.optString("desc1");
            msg1Color = centerObj.optString("desc1FontColor");
            // A colour not starting with '#' is looked up by name in the SaaS colour config; the
            // first four characters of that value are dropped and '#' is prepended.
            msg1Color = msg1Color.startsWith("#") ? msg1Color : "#"
                    + Ajx.getInstance().getSaasColorConfig(msg1Color).substring(4);
            msg2 = centerObj.optString("desc2");
            msg2Color = centerObj.optString("desc2FontColor");
            msg2Color = msg2Color.startsWith("#") ? msg2Color : "#"
                    + Ajx.getInstance().getSaasColorConfig(msg2Color).substring(4);

            bgColor = centerObj.optString("bgColor");
            // The background drops only the first two characters of the configured value, unlike
            // the text colours, which drop four.
            bgColor = bgColor.startsWith("#") ? bgColor : "#" + Ajx.getInstance().getSaasColorConfig(bgColor).substring(2);
            // idList and pathList are refilled in array order, so index i of both refers to the
            // same action; without "actions" only idList is cleared, and only its size drives the
            // icon loop below.
            if (centerObj.has("actions")) {
                actionsArray = centerObj.optJSONArray("actions");
                if (idList.size() > 0) {
                    idList.clear();
                }
                if (pathList.size() > 0) {
                    pathList.clear();
                }
                for (int i = 0; i < actionsArray.length(); i++) {
                    JSONObject obj = actionsArray.optJSONObject(i);

                    // optString yields an empty string when an action lacks "id" or "path", so
                    // such entries still take a slot in both lists.
                    id = obj.optString("id");
                    path = obj.optString("path");
                    idList.add(id);
                    pathList.add(path);

                }
            } else {
                if (idList != null) {
                    idList.clear();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error gives the SDK no custom view.
            return null;
        }

        // 创建一个布局
        LinearLayout.LayoutParams params;
        // The outer layout fills its parent with a minimum of 1000 x 1000 px, so the row inside is
        // centred vertically in a large area that swallows taps.
        linear = new LinearLayout(mContext);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        linear.setMinimumHeight(1000);
        linear.setMinimumWidth(1000);
        // 拦截点击，不向下层传递
        linear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        LinearLayout ll = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        ll.setLayoutParams(layoutParams);
        // Row height is at least a fourteenth of the screen height, e.g. 1920 px gives 137 px.
        ll.setMinimumHeight(screenHeight / 14);
        ll.setMinimumWidth(1000);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(30, 10, 30, 10);
        // Color.parseColor throws IllegalArgumentException for a malformed colour; a layout that
        // can't be parsed returned no view above.
        int strokeColor = Color.parseColor(bgColor);// 边框颜色
        int fillColor = Color.parseColor(bgColor);// 内部填充颜色
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(fillColor);
        // Rounded corners of 15 px; the stroke width is 0, so only the fill colour shows.
        gd.setCornerRadius(15);
        gd.setStroke(0, strokeColor);
        ll.setBackgroundDrawable(gd);

        TextView textView = new TextView(mContext);
        // Width 0 with weight 1 lets the text take whatever width the icons leave.
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.weight = 1;
        tvParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(tvParams);
        // Both fragments go into one single-line TextView, each wrapped in its own font colour, so
        // desc2 follows desc1 directly with no separator.
        String context = "<font color='" + msg1Color + "'>" + msg1 + "</font><font color='" + msg2Color + "'>" + msg2
                + "</font>";
        textView.setText(Html.fromHtml(context));
        textView.setTextSize(15);
        textView.getPaint().setFakeBoldText(true);
        textView.setSingleLine();
        // valueOf("END") resolves to TruncateAt.END, so overflowing text ends with an ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        // With no actions the text is centred across the whole row; otherwise it keeps default
        // gravity, with icons to its right.
        if (idList.size() == 0) {
            textView.setGravity(Gravity.CENTER);
        }
        ll.addView(textView);
        mMiddleInfoTextView = textView;
        // Cleared before the loop so the icon list lines up index for index with this idList.
        if (middleImageViewList.size() > 0) {
            middleImageViewList.clear();
        }
        for (int j = 0; j < idList.size(); j++) {
            final ImageView imageView = new ImageView(mContext);
            // The tag is the action id, which the click listener hands to the JS callback
            // unchanged.
            imageView.setTag(idList.get(j));
            // The bitmap is loaded from the action path through the manager's Ajx context.
            imageView.setImageBitmap(AjxFileUtils.getImage(mDriverRouteManager.getAjxContext(), pathList.get(j)));
            tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Each icon gets a left margin of screenHeight / 38, e.g. 1920 px gives 50 px.
            tvParams.setMargins(screenHeight / 38, 0, 0, 0);
            tvParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(tvParams);
            middleImageViewList.add(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mJsFunctionCallback != null) {
                        mJsFunctionCallback.callback(imageView.getTag());
                    }
                }
            });
            ll.addView(imageView);
        }

        linear.addView(ll);

        return linear;
    }

    // 中间布局-更新图标
    public void middleChangeIcon(IAjxContext context, String param) {
        // Expects JSON of the form {id, path}; the first icon whose id matches gets its path
        // replaced and its bitmap reloaded when a context is given. Unknown ids are ignored, and
        // nothing happens when the last middle view had no actions.
        if (param != null && idList.size() > 0) {
            try {
                JSONObject object = new JSONObject(param);
                String id = object.optString("id");
                String path = object.optString("path");
                int i = 0;
                for (i = 0; i < idList.size(); i++) {
                    if (id.equals(idList.get(i))) {
                        idList.set(i, id);
                        pathList.set(i, path);

                        if (context != null) {
                            middleImageViewList.get(i).setImageBitmap(
                                    AjxFileUtils.getImage(context, pathList.get(i)));
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 底部布局-重置底部布局样式
    public void resetNaviCustomView(String tag) {
        // Restores the slider after a loading state: the animation stops and hides, the slider and
        // text reappear at progress 50, and message 2 steps back to 0 in steps of 2, i.e. 25
        // Handler passes. isSlide stays true until 0 is reached, limiting touches meanwhile.
        if (seekBar != null && tag.equals(seekBar.getTag())) {
            if (lottieView != null) {
            	lottieView.pauseAnimation();
                lottieView.setVisibility(View.GONE);
            }
            if (seekBar != null && textView != null) {
                seekBar.setVisibility(View.VISIBLE);
                seekBar.setProgress(50);
                oldProgress = seekBar.getProgress();
                textView.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(2);
                isSlide = true;
            }
        }
    }

    // 底部布局-设置底部布局样式
    public void setNaviCustomView(String tag) {
        // Shows the loading state directly, hiding slider and text, like the end of a completed
        // slide but without calling the JS callback.
        if (seekBar != null && tag.equals(seekBar.getTag())) {
            if (lottieView != null) {
                lottieView.playAnimation();
                lottieView.setVisibility(View.VISIBLE);
            }
            if (seekBar != null && textView != null) {
                seekBar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        }
    }

    // 底部布局-设置内容文字
    public void setNaviBottomMessage(String msg) {
        if (textView != null) {
            textView.setText(msg);
        }
    }

    /**
     * Refreshes only the text of the existing middle view; action icons are not rebuilt. Does
     * nothing before getCustomNaviView has built that view. bgColor repaints the view's row.
     */
    public void updateNaviCenterParams(String param) {
        if (mMiddleInfoTextView == null) {
            return;
        }
        // Parses the same "center" fields as showMiddleView, but action ids go only to a local
        // list used to choose gravity; idList, pathList and the icons are left untouched.
        JSONArray actionsArray = null;
        String bgColor = "";
        List<String> tempIdList = new ArrayList<String>();

        String msg1 = "";
        String msg1Color = "";
        String msg2 = "";
        String msg2Color = "";

        try {
            JSONObject jsonObject = new JSONObject(param);
            JSONObject centerObj = jsonObject.optJSONObject("center");
            msg1 = centerObj.optString("desc1");
            msg1Color = centerObj.optString("desc1FontColor");
            msg1Color = msg1Color.startsWith("#") ? msg1Color : "#"
                    + Ajx.getInstance().getSaasColorConfig(msg1Color).substring(4);
            msg2 = centerObj.optString("desc2");
            msg2Color = centerObj.optString("desc2FontColor");
            msg2Color = msg2Color.startsWith("#") ? msg2Color : "#"
                    + Ajx.getInstance().getSaasColorConfig(msg2Color).substring(4);

            bgColor = centerObj.optString("bgColor");
            bgColor = bgColor.startsWith("#") ? bgColor : "#" + Ajx.getInstance().getSaasColorConfig(bgColor).substring(2);
            ((GradientDrawable) ((View) mMiddleInfoTextView.getParent()).getBackground()).setColor(Color.parseColor(bgColor));
            if (centerObj.has("actions")) {
                actionsArray = centerObj.optJSONArray("actions");
                if (tempIdList.size() > 0) {
                    tempIdList.clear();
                }
                for (int i = 0; i < actionsArray.length(); i++) {
                    JSONObject obj = actionsArray.optJSONObject(i);
                    String id = obj.optString("id");
                    tempIdList.add(id);
                }
            } else {
                tempIdList.clear();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reapplies the same weight-1 layout and text styling as showMiddleView so the updated
        // text sits and looks the same.
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.weight = 1;
        tvParams.gravity = Gravity.CENTER_VERTICAL;
        mMiddleInfoTextView.setLayoutParams(tvParams);
        String context = "<font color='" + msg1Color + "'>" + msg1 + "</font><font color='" + msg2Color + "'>" + msg2
                + "</font>";
        mMiddleInfoTextView.setText(Html.fromHtml(context));
        mMiddleInfoTextView.setTextSize(15);
        mMiddleInfoTextView.getPaint().setFakeBoldText(true);
        mMiddleInfoTextView.setSingleLine();
        mMiddleInfoTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // Centred without actions; with actions the text gets back the default gravity, so the
        // icons sit on its right.
        if (tempIdList.size() == 0) {
            mMiddleInfoTextView.setGravity(Gravity.CENTER);
        } else {
            mMiddleInfoTextView.setGravity(Gravity.TOP | Gravity.START);
        }
        // postInvalidate queues a redraw of the updated text.
        mMiddleInfoTextView.postInvalidate();
    }

    // 底部布局
    @SuppressLint("Range")
    private View showBottomView() {
        // Builds the bottom slider from the "bottom" object: id, message, message and background
        // colours, and the thumb image path.
        JSONObject bottom = null;
        String id = "";
        String msg = "";
        String msgColor = "";
        String bgColor = "";
        String sliderIcon = "";
        try {
            JSONObject jsonObject = new JSONObject(param);
            bottom = jsonObject.optJSONObject("bottom");
            id = bottom.optString("id");
            msg = bottom.optString("msg");
            msgColor = bottom.optString("msgFontColor");
            // The message colour drops two characters of the configured value, like the
            // background, not four like the middle text colours.
            msgColor = msgColor.startsWith("#") ? msgColor : "#" + Ajx.getInstance().getSaasColorConfig(msgColor).substring(2);
            bgColor = bottom.optString("bgColor");
            bgColor = bgColor.startsWith("#") ? bgColor : "#" + Ajx.getInstance().getSaasColorConfig(bgColor).substring(2);
            sliderIcon = bottom.optString("sliderIcon");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        RelativeLayout rl = new RelativeLayout(mContext);
        // Bar height is a twelfth of the screen height, e.g. 1920 px gives 160 px; the same value
        // is forced onto the slider track below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight / 12);
        rl.setMinimumHeight(1000);
        rl.setMinimumWidth(1000);
        rl.setLayoutParams(layoutParams);
        rl.setBackgroundColor(Color.parseColor(bgColor));

        // The field is reassigned, so the update methods and the Handler always act on the most
        // recently built bottom view.
        textView = new TextView(mContext);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(tvParams);
        textView.setText(msg);
        textView.setTextSize(20);
        textView.setTextColor(Color.parseColor(msgColor));
        rl.addView(textView);

        lottieView = new LottieAnimationView(mContext);
        RelativeLayout.LayoutParams lottieParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lottieParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lottieView.setLayoutParams(lottieParams);
        // Looping loading animation over the message, hidden until a slide completes or
        // setNaviCustomView is called.
        lottieView.setAnimation("lottie/ajx/common/loading-white.json");
        lottieView.loop(true);
        lottieView.setVisibility(View.GONE);
        rl.addView(lottieView);

        seekBar = new SeekBar(mContext);
        RelativeLayout.LayoutParams seekParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        seekParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        seekBar.setLayoutParams(seekParams);
        // Padding of a tenth of the screen width on each side, e.g. 1080 px gives 108 px, keeps
        // the thumb's travel inside the bar.
        seekBar.setPadding(screenWidth / 10, 0, screenWidth / 10, 0);
        seekBar.setTag(id);
        seekBar.setMax(100);
        seekBar.setProgress(0);
        // One fully transparent ColorDrawable is used as both progress and background, so only the
        // thumb image is visible.
        Drawable colorDrawable = new ColorDrawable();
        colorDrawable.setAlpha(0);
        seekBar.setProgressDrawable(colorDrawable);
        seekBar.setBackground(colorDrawable);
        seekBar.setThumb(getThumbDrawable(sliderIcon));
        seekBar.setThumbOffset(0);
        try {
            // SeekBar's grandparent class is ProgressBar; its private mMaxHeight and mMinHeight
            // are set by reflection to the bar height so the track fills the row. Any failure is
            // only printed, and the default heights stay.
            Class<?> seekBarClass = seekBar.getClass().getSuperclass().getSuperclass();
            Field mMaxHeightField = seekBarClass.getDeclaredField("mMaxHeight");
            mMaxHeightField.setAccessible(true);
            mMaxHeightField.set(seekBar, screenHeight / 12);

            Field mMinHeightField = seekBarClass.getDeclaredField("mMinHeight");
            mMinHeightField.setAccessible(true);
            mMinHeightField.set(seekBar, screenHeight / 12);
        } catch (Exception e) {
            e.printStackTrace();
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // progress表示当前进度值
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A normal drag. For example, with oldProgress 0 a first event at 6 allows the
                // whole drag, while a first event at 40 pins every event of the drag to 0, so only
                // a touch that begins near the thumb moves it.
                if (!isSlide) {
                    if (firstProgressChange) {
                        firstProgressChange = false;
                        isCanProgressChange = progress < oldProgress + 10 && progress > oldProgress - 10;
                    }
                    if (isCanProgressChange) {
                        seekBar.setProgress(progress);
                    } else {
                        seekBar.setProgress(oldProgress);
                    }
                    // Text fades as the thumb moves: fully opaque at 0 and fully transparent at
                    // 75.
                    textView.setAlpha(1 - seekBar.getProgress() / 75f);
                } else {
                    // During an animation only steps within 5 of oldProgress are kept; the
                    // Handler's own steps of 2 pass through here and are accepted, while a user
                    // jump is undone.
                    if (progress < oldProgress + 5 && progress > oldProgress - 5) {
                        seekBar.setProgress(progress);
                    } else {
                        seekBar.setProgress(oldProgress);
                    }
                    oldProgress = seekBar.getProgress();
                    textView.setAlpha(1 - seekBar.getProgress() / 75f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                firstProgressChange = true;
            }

            // seekBar已经离开
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release: past 75, message 0 runs the thumb on to 100 and fires the callback;
                // otherwise message 1 returns it to 0. For example, release at 80 takes 10 steps
                // of 2. isSlide blocks another release until the animation ends.
                if (!isSlide) {
                    isSlide = true;
                    if (seekBar.getProgress() > 75) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                    oldProgress = seekBar.getProgress();
                }
            }
        });

        rl.addView(seekBar);

        return rl;
    }

    /**
     * Runs on the main looper; each case re-sends its own message until its bound is reached, so
     * the thumb moves 2 per message-queue pass.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Case 0 advances by 2, clamped to 100. At 100 the slider is hidden and reset to
                // 0, the loading animation starts, the slider tag goes to the JS callback and
                // isSlide is cleared.
                if (seekBar.getProgress() < 100) {
                    if (seekBar.getProgress() + 2 > 100) {
                        seekBar.setProgress(100);
                    } else {
                        seekBar.setProgress(seekBar.getProgress() + 2);
                    }
                    textView.setAlpha(1 - seekBar.getProgress() / 75f);
                    oldProgress = seekBar.getProgress();
                    handler.sendEmptyMessage(0);
                } else {
                    seekBar.setVisibility(View.GONE);
                    seekBar.setProgress(0);
                    textView.setVisibility(View.GONE);
                    lottieView.setVisibility(View.VISIBLE);                    
                    lottieView.playAnimation();
                    if (mJsFunctionCallback != null) {
                        mJsFunctionCallback.callback(seekBar.getTag());
                    }
                    isSlide = false;
                }
                break;
            case 1:
                // Case 1 springs the thumb back to 0 by 2 per pass, fading the text back in on the
                // same 75 scale used while dragging.
                if (seekBar.getProgress() > 0) {
                    if (seekBar.getProgress() - 2 < 0) {
                        seekBar.setProgress(0);
                    } else {
                        seekBar.setProgress(seekBar.getProgress() - 2);
                    }
                    textView.setAlpha(1 - seekBar.getProgress() / 75f);
                    oldProgress = seekBar.getProgress();
                    handler.sendEmptyMessage(1);
                } else {
                    isSlide = false;
                }
                break;
            case 2:
                // Case 2 does the same as case 1 but divides by 50, so the text is fully
                // transparent at the reset start of 50 and fully opaque at 0.
                if (seekBar.getProgress() > 0) {
                    if (seekBar.getProgress() - 2 < 0) {
                        seekBar.setProgress(0);
                    } else {
                        seekBar.setProgress(seekBar.getProgress() - 2);
                    }
                    textView.setAlpha(1 - seekBar.getProgress() / 50f);
                    oldProgress = seekBar.getProgress();
                    handler.sendEmptyMessage(2);
                } else {
                    isSlide = false;
                }
                break;
            }
        }
    };

    /**
     * Scales the thumb image to width/5 x width/6 when the screen is wider than 900 px, else
     * width/7 x width/8; e.g. 1080 px gives 216 x 180, and 720 px gives 102 x 90.
     */
    private BitmapDrawable getThumbDrawable(String sliderIcon) {
        BitmapDrawable temp = null;
        Bitmap bitmap = AjxFileUtils.getImage(mDriverRouteManager.getAjxContext(), sliderIcon);
        if (screenWidth > 900) {
            temp = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, screenWidth / 5, screenWidth / 6, true));
        } else {
            temp = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, screenWidth / 7, screenWidth / 8, true));
        }
        // A bitmap without density gets the display's density so it is not rescaled again when
        // drawn.
        if (temp.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            temp.setTargetDensity(mContext.getResources().getDisplayMetrics());
        }
        return temp;
    }
}
