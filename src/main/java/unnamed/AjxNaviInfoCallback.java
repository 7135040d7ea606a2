/*
 * Implements the navigation SDK's INaviInfoCallback to do two jobs. It reports navigation
 * lifecycle events to SdkLogger, tagged with the controller's order id. It also supplies three
 * custom views built from the JSON string that init stores: a top-left icon from "topLeft", a
 * rounded middle banner with text and action icons from "center", and a bottom slide-to-confirm
 * bar from "bottom". init must run before the SDK asks for any view, because the builders read the
 * stored context, screen size and JSON. Icon clicks and a completed slide hand the element's id to
 * the stored JsFunctionCallback. The update methods later mutate the built views through the
 * shared fields, and a main-looper Handler animates the slider step by step.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.autonavi.amap.app.AMapAppGlobal;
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

public class AjxNaviInfoCallback implements INaviInfoCallback {
    public String tag = "AjxNaviInfoCallback";
    public DriveNaviController controller;
    /**
     * Defaults to an empty string, not null, so the null guards in the view builders pass. Parsing
     * "" then throws JSONException, so createBottomView and createMiddleView return null from
     * their catch blocks, and createTopLeftView falls through to its empty-id check and also
     * returns null.
     */
    public String bottomJson = "";

    /**
     * Every reporting callback below calls controller.getOrderId() without a null check, so the
     * controller passed here must not be null.
     */
    public AjxNaviInfoCallback(DriveNaviController controller) {
        this.controller = controller;
    }

    @Override
    public void onInitNaviFailure() {
        // Unlike most callbacks, this one also records the controller's string form under
        // "mDriverRouteManager", so the failing report can be tied to a specific controller
        // instance.
        Map<String, String> params = new HashMap<>();
        params.put("action", "AjxNaviInfoCallback.onInitNaviFailure");
        params.put("orderId", controller.getOrderId());
        params.put("mDriverRouteManager", controller + "");
        SdkLogger.report("sdk","sdk_callback",params);
    }

    /**
     * Voice text and location updates are accepted but ignored; nothing is reported for them.
     */
    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onArriveDestination(boolean p0) {
        // The arrival flag p0 is only logged. The route activity is closed whatever its value.
        Map<String, String> params = new HashMap<>();
        params.put("action", "AjxNaviInfoCallback.onArriveDestination\uff1a"+p0);
        params.put("orderId", controller.getOrderId());
        SdkLogger.report("sdk","sdk_callback",params);
        SdkLogger.getLogger().log(this+" exitRouteActivity onArriveDestination:"+p0,null);
        AmapNaviPage.getInstance().exitRouteActivity();
    }

    @Override
    public void onStartNavi(int p0) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "AjxNaviInfoCallback.onStartNavi");
        params.put("orderId", controller.getOrderId());
        SdkLogger.report("sdk","sdk_callback",params);
    }

    @Override
    public void onCalculateRouteSuccess(int[] p0) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "AjxNaviInfoCallback.onCalculateRouteSuccess");
        params.put("orderId", controller.getOrderId());
        params.put("mDriverRouteManager", controller + "");
        SdkLogger.report("sdk","sdk_callback",params);

    }

    @Override
    public void onCalculateRouteFailure(int p0) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "AjxNaviInfoCallback.onCalculateRouteFailure");
        params.put("orderId", controller.getOrderId());
        SdkLogger.report("sdk","sdk_callback",params);
        // Besides the report, a toast built from the navi_net_fail string resource is shown to the
        // user.
        ToastUtils.show(ResourceUtils.getString(R.string.navi_net_fail));
    }

    @Override
    public void onStopSpeaking() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "AjxNaviInfoCallback.onStopSpeaking");
        params.put("orderId", controller.getOrderId());
        SdkLogger.report("sdk","sdk_callback",params);
    }

    @Override
    public void onReCalculateRoute(int p0) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "AjxNaviInfoCallback.onReCalculateRoute");
        params.put("orderId", controller.getOrderId());
        SdkLogger.report("sdk","sdk_callback",params);
    }

    @Override
    public void onExitPage(int type) {
        // Navigation state is reset and the controller's timeout is cancelled before anything
        // else, so both happen even if the logging below throws.
        controller.resetNaviState();
        controller.cancelTimeout();
        SdkLogger.getLogger().log(this+" navi onExitPage:"+type,null);
        // JSON building errors are only printed, so a failed record never stops the cleanup that
        // follows.
        try {
            JSONObject obj = new JSONObject();
            obj.put("orderId",controller.getOrderId());
            obj.put("type",type);
            SdkLogger.record("sdk","sdk_exit_navi",obj.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        // Exit type 2 only resets the controller. Every other type also stops voice playback,
        // clears NaviManager and records an "exit_navi_by_hand" event with the same order id and
        // type.
        if (type != 2) {
            try {
                // AMapNavi is obtained with the application context; a failure to stop speech is
                // printed and cleanup continues.
                AMapNavi.getInstance(AMapAppGlobal.getApplication()).stopSpeak();
            } catch (AMapException e) {
                e.printStackTrace();
            }

            NaviManager.getInstance().clear();

            try {
                JSONObject obj = new JSONObject();
                obj.put("orderId",controller.getOrderId());
                obj.put("type",type);
                SdkLogger.record("sdk","exit_navi_by_hand",obj.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStrategyChanged(int p0) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "AjxNaviInfoCallback.onStrategyChanged");
        params.put("orderId", controller.getOrderId());
        SdkLogger.report("sdk","sdk_callback",params);
    }

    @Override
    public void onNaviDirectionChanged(int p0) {
    }

    @Override
    public void onScaleAutoChanged(boolean flag) {
    }

    @Override
    public void onDayAndNightModeChanged(int p0) {
    }

    @Override
    public void onBroadcastModeChanged(int p0) {
        // Broadcast-mode changes are the only SDK setting forwarded to the controller; direction,
        // scale and day/night changes are ignored.
        controller.notifyBroadcastModeChanged(p0);
    }

    @Override
    public void onArrivedWayPoint(int p0) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "AjxNaviInfoCallback.onArrivedWayPoint");
        params.put("orderId", controller.getOrderId());
        SdkLogger.report("sdk","sdk_callback",params);
    }

    @Override
    public void onMapTypeChanged(int p0) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "AjxNaviInfoCallback.onMapTypeChanged");
        params.put("orderId", controller.getOrderId());
        SdkLogger.report("sdk","sdk_callback",params);
    }

    @Override
    public View getCustomNaviView() {
        // Any speech the controller holds back is played at the point the SDK first asks for the
        // custom navigation view, just before the middle banner is built.
        controller.playPendingSpeak();
        return createMiddleView();
    }

    @Override
    public View getCustomNaviBottomView() {
        return createBottomView();
    }

    @Override
    public View getCustomMiddleView() {
        // The SDK's middle-view slot receives the top-left icon view, not the "center" banner,
        // which goes through getCustomNaviView.
        return createTopLeftView();

    }

    /**
     * Pixel size of the default display, captured in init. Bar heights are fractions of
     * screenHeight, e.g. 1920 gives a 160 px bottom bar (÷12) and a 137 px minimum banner height
     * (÷14).
     */
    public int screenHeight;
    public int screenWidth;

    /**
     * View references below are created by the builder methods and then mutated by the update and
     * slider methods. Each stays null until its builder has run, which the update methods check
     * for.
     */
    public ImageView topLeftImage;
    public SeekBar seekBar;
    public LinearLayout middleLayout;
    public LottieAnimationView lottieView;
    public TextView seekText;

    /**
     * Parallel lists indexed together: actionIds[i] and actionPaths[i] describe one action, and
     * actionViews[i] is its icon after rebuildActionButtons. Any code that changes one list must
     * keep the others aligned.
     */
    public List<ImageView> actionViews = new ArrayList<>();
    public List<String> actionIds = new ArrayList<>();
    public List<String> actionPaths = new ArrayList<>();

    /**
     * Receives the id (view tag) of whatever icon or slider the user completes; every use checks
     * it for null first.
     */
    public JsFunctionCallback callback;
    public Context context;

    /**
     * Must be called before the SDK requests any custom view. It stores the callback, a context
     * for view creation and the JSON that all three builders parse.
     */
    public void init(JsFunctionCallback callback,Context context,String bottomJson) {
        this.callback = callback;
        this.context = context;
        this.bottomJson = bottomJson;
        // The screen size comes from the default display's getWidth/getHeight, so it is the usable
        // display size at call time and is not refreshed on rotation.
        WindowManager manager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
    }

    /**
     * Last accepted slider position (0–100). It is the anchor that the change listener compares
     * new positions against.
     */
    public int progress = 0;
    /**
     * True while the handler is stepping the slider. While set, the listener accepts only small
     * moves and touch release starts no new animation.
     */
    public boolean animating = false;
    /**
     * Set when a touch starts and consumed by the first progress change of that touch.
     */
    public boolean dragging;
    /**
     * Whether the current drag follows the finger. It is decided once per touch by how close the
     * first touch lands to the thumb.
     */
    public boolean snapping;

    /**
     * Builds a 60×60 (DimenUtils.toPixels units) container holding the "topLeft" icon. It returns
     * null if the JSON is null, lacks "topLeft", or gives an empty id or sliderIcon.
     */
    @SuppressLint("Range")
    public final View createTopLeftView() {
        if (bottomJson == null) {
            return null;
        }
        String minContent = "";
        String sliderIcon = "";
        try {
            JSONObject savedJson = new JSONObject(bottomJson);
            if (!savedJson.has("topLeft")) {
                return null;
            }
            JSONObject bottom = savedJson.optJSONObject("topLeft");
            if (bottom.has("id")) {
                minContent = bottom.optString("id");
            }
            if (bottom.has("sliderIcon")) {
                sliderIcon = bottom.optString("sliderIcon");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(minContent) || TextUtils.isEmpty(sliderIcon)) {
            return null;
        }
        RelativeLayout rl = new RelativeLayout(context);
        // Sizes come from the currently tracked activity, while the views themselves use the
        // context stored by init.
        rl.setLayoutParams(new RelativeLayout.LayoutParams(DimenUtils.toPixels(ActivityTracker.getCurrentActivity(),60), DimenUtils.toPixels(ActivityTracker.getCurrentActivity(),60)));

        // swallow clicks so they do not reach the navigation page below
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        topLeftImage = new ImageView(context);
        // The id is kept in the view tag, so updateTopLeftView can change which id a click reports
        // without rebuilding the view.
        topLeftImage.setTag(minContent);
        topLeftImage.setImageBitmap((AjxFeatureSwitch.loadBitmap(controller.getContext(), sliderIcon)));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimenUtils.toPixels(ActivityTracker.getCurrentActivity(),60), DimenUtils.toPixels(ActivityTracker.getCurrentActivity(),60));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        topLeftImage.setLayoutParams(params);
        topLeftImage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (callback != null) {
                    // The tag is read at click time, so it reflects the latest updateTopLeftView
                    // call.
                    callback.callback(topLeftImage.getTag());
                }
            }
        });
        rl.addView(topLeftImage);
        return rl;
    }

    /**
     * Swaps the icon and the reported id of an already built top-left view. It does nothing before
     * createTopLeftView has succeeded, on an empty parameter, or when id or sliderIcon is missing
     * or empty.
     */
    public void updateTopLeftView(String param) {
        if (TextUtils.isEmpty(param) || topLeftImage == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(param);
            String id = null;
            String sliderIcon = null;
            if (obj.has("id")) {
                id = obj.optString("id");
            }
            if (obj.has("sliderIcon")) {
                sliderIcon = obj.optString("sliderIcon");
            }
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sliderIcon)) {
                return;
            }
            topLeftImage.setTag(id);
            topLeftImage.setImageBitmap((AjxFeatureSwitch.loadBitmap(controller.getContext(), sliderIcon)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives slider animations on the main looper. Each message moves the thumb 2 steps and, if
     * not finished, immediately queues the same message again, so the thumb advances one step per
     * looper pass until it reaches 0 or 100.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Forward run after release past 75. From 80 it takes 10 steps to reach 100; the
                // last step clamps to exactly 100.
                case 0:
                    // slide forward to the end, then fire the callback
                    if (seekBar.getProgress() < 100) {
                        if (seekBar.getProgress() + 2 > 100) {
                            seekBar.setProgress(100);
                        } else {
                            seekBar.setProgress(seekBar.getProgress() + 2);
                        }
                        // Label alpha fades linearly and is 0 at progress 75. For example,
                        // progress 30 gives an alpha of 0.6.
                        seekText.setAlpha(1 - seekBar.getProgress() / 75.f);
                        progress = seekBar.getProgress();
                        handler.sendEmptyMessage(0);
                    } else {
                        // At 100 the bar and label are hidden and reset, the looping loading
                        // animation is shown, and the slider's id goes to the callback. animating
                        // is then cleared so a later activateSlider can reuse the bar.
                        seekBar.setVisibility(View.GONE);
                        seekBar.setProgress(0);
                        seekText.setVisibility(View.GONE);
                        lottieView.setVisibility(View.VISIBLE);
                        lottieView.playAnimation();
                        if (callback != null) {
                            callback.callback(seekBar.getTag());
                        }
                        animating = false;
                    }
                    break;
                // Backward run after release at 75 or below: 2 steps per pass down to 0. For
                // example, from 40 that is 20 steps.
                case 1:
                    // slide back to the start
                    if (seekBar.getProgress() > 0) {
                        if (seekBar.getProgress() - 2 < 0) {
                            seekBar.setProgress(0);
                        }else {
                            seekBar.setProgress(seekBar.getProgress() - 2);
                        }
                        seekText.setAlpha(1 - seekBar.getProgress() / 75.f);
                        progress = seekBar.getProgress();
                        handler.sendEmptyMessage(1);
                    } else {
                        animating = false;
                    }
                    break;
                // Same backward run as case 1 but fading against 50 instead of 75, so from
                // activateSlider's start of 50 the label goes from alpha 0 back to 1.
                case 2:
                    // slide back to the start after the slider was reactivated
                    if (seekBar.getProgress() > 0) {
                        if (seekBar.getProgress() - 2 < 0) {
                            seekBar.setProgress(0);
                        }else {
                            seekBar.setProgress(seekBar.getProgress() - 2);
                        }
                        seekText.setAlpha(1 - seekBar.getProgress() / 50.f);
                        progress = seekBar.getProgress();
                        handler.sendEmptyMessage(2);
                    } else {
                        animating = false;
                    }
                    break;
            }
        }
    };

    /**
     * Refreshes the text, colors and action icons of the banner built by createMiddleView, using
     * the "center" object of the given JSON. It does nothing before that banner exists.
     */
    public void updateCenterParams(String bottomJson) {
        SdkLogger.getLogger().log("AjxNaviInfoCallback updateNaviCenterParams: " + bottomJson + "\n height: " + screenHeight, null);
        if (centerTextView == null) {
            return;
        }
        String desc1 = "";
        String desc1Color = "";
        String desc2 = "";
        String desc2Color = "";
        String bgColor = "";
        try {
            JSONObject center = new JSONObject(bottomJson).optJSONObject("center");
            desc1 = center.optString("desc1");
            desc1Color = center.optString("desc1FontColor");
            // A color that does not start with "#" is treated as a key. It is looked up with
            // getSaasColorConfig, the lookup result's first four characters are dropped, and "#"
            // is prefixed. bgColor below drops only two characters instead.
            if (!desc1Color.startsWith("#")) {
                desc1Color = "#" + Ajx.getInstance().getSaasColorConfig(desc1Color).substring(4);
            }
            if (center.has("desc2")) {
                desc2 = center.optString("desc2");
            }

            if (center.has("desc2FontColor")) {
                desc2Color = center.optString("desc2FontColor");
                if (!desc2Color.startsWith("#")) {
                    desc2Color = "#" + Ajx.getInstance().getSaasColorConfig(desc2Color).substring(4);
                }
            }

            bgColor = center.optString("bgColor");
            if (!bgColor.startsWith("#")) {
                bgColor = "#" + Ajx.getInstance().getSaasColorConfig(bgColor).substring(2);
            }
            ((GradientDrawable) contentLayout.getBackground()).setColor(Color.parseColor(bgColor));

            if (center.has("actions")) {
                JSONArray actions = center.optJSONArray("actions");
                // Old icons must be removed from the layout while actionIds still holds the old
                // ids, because removeActionViews matches views by those ids.
                if (this.actionIds.size() > 0) {
                    removeActionViews();
                    this.actionIds.clear();
                }
                if (actionPaths.size() > 0) {
                    actionPaths.clear();
                }
                for (int i = 0; i < actions.length(); i++) {
                    JSONObject action = actions.optJSONObject(i);
                    String id = action.optString("id");
                    String path = action.optString("path");
                    actionIds.add(id);
                    actionPaths.add(path);
                }
            } else {
                // Without "actions" only the ids are cleared. With no ids, the block below
                // detaches every existing icon view and rebuildActionButtons adds none.
                if (this.actionIds != null) {
                    this.actionIds.clear();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        centerTextView.setLayoutParams(params);

        StringBuilder str = new StringBuilder();
        str.append("<font color='" + desc1Color + "'>" + desc1 + "</font>");
        if (!TextUtils.isEmpty(desc2Color) && !TextUtils.isEmpty(desc2)) {
            str.append("<font color='" + desc2Color + "'>" + desc2 + "</font>");
        }
        centerTextView.setText(Html.fromHtml(str.toString()));
        centerTextView.setTextSize(15);
        centerTextView.getPaint().setFakeBoldText(true);
        centerTextView.setSingleLine();
        centerTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // Text is centered only when there are no actions. With actions it keeps the gravity it
        // already has.
        if (this.actionIds.size() == 0) {
            centerTextView.setGravity(Gravity.CENTER);
        }

        if (this.actionIds.size() == 0) {
            for (int i = actionViews.size() - 1; i >= 0; i--) {
                contentLayout.removeView(actionViews.get(i));
            }
        }
        // Recreates one icon per current id. Old icons must already be detached by this point,
        // since rebuildActionButtons only clears the list and does not remove views.
        rebuildActionButtons();
        contentLayout.postInvalidate();
    }

    /**
     * Appends a fresh icon to contentLayout for each entry in actionIds, using the matching
     * actionPaths entry. It needs contentLayout to exist and actionPaths to be at least as long as
     * actionIds.
     */
    public final void rebuildActionButtons() {
        if (actionViews.size() > 0) {
            actionViews.clear();
        }
        for (int i = 0; i < actionIds.size(); i++) {
            final ImageView thumb = new ImageView(context);
            // The tag holds the action id, which removeActionViews matches on and the click
            // reports.
            thumb.setTag(actionIds.get(i));
            thumb.setImageBitmap(AjxFeatureSwitch.loadBitmap(controller.getContext(), actionPaths.get(i)));
            LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A 30 px left margin spaces each icon from the text or the previous icon.
            thumbParams.setMargins(30, 0, 0, 0);
            thumbParams.gravity = Gravity.CENTER_VERTICAL;
            thumb.setLayoutParams(thumbParams);
            actionViews.add(thumb);
            thumb.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (callback != null) {
                        callback.callback(thumb.getTag());
                    }
                }
            });
            contentLayout.addView(thumb);
        }
    }

    /**
     * Replaces the icon path of the action whose id matches the JSON's "id". It does nothing for
     * null input, when there are no actions, or when no id matches. A missing "id" becomes "" and
     * only matches an action with an empty id.
     */
    public void updateActionIcon(IAjxContext context, String actionParam) {
        if (actionParam == null || actionIds.size() <= 0) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(actionParam);
            String id = obj.optString("id");
            String path = obj.optString("path");
            // find the action with this id and replace its icon
            boolean found = false;
            int foundIndex = -1;
            for (int i = 0; i < actionIds.size(); i++) {
                if (id.equals(actionIds.get(i))) {
                    found = true;
                    foundIndex = i;
                    break;
                }
            }
            // The stored path is updated even when context is null, but the visible bitmap is
            // reloaded only when a context is given. This relies on actionViews being
            // index-aligned with actionIds.
            if (found && foundIndex >= 0) {
                actionIds.set(foundIndex, id);
                actionPaths.set(foundIndex, path);
                if (context != null) {
                    ImageView imageView = actionViews.get(foundIndex);
                    imageView.setImageBitmap((AjxFeatureSwitch.loadBitmap(context, actionPaths.get(foundIndex))));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Before createBottomView has run there is no label, so the call is ignored.
     */
    public void setSeekText(String str) {
        if (seekText != null) {
            seekText.setText(str);
        }
    }

    /**
     * Acts only when minContent equals the bottom slider's id. It hides the loading animation,
     * shows the bar at 50 and runs message 2 to slide the thumb back to 0.
     */
    public void activateSlider(String minContent) {
        if (seekBar != null && minContent.equals(seekBar.getTag())) {
            if (lottieView != null) {
                lottieView.pauseAnimation();
                lottieView.setVisibility(View.GONE);
            }
            if (seekBar != null && seekText != null) {
                seekBar.setVisibility(View.VISIBLE);
                seekBar.setProgress(50);
                // progress is read back from the bar so the listener's anchor matches the position
                // actually shown.
                progress = seekBar.getProgress();
                seekText.setVisibility(View.VISIBLE);

                handler.sendEmptyMessage(2);
                // animating is set so that, during the slide back, the listener only accepts the
                // handler's small steps.
                animating = true;
            }
        }
    }

    /**
     * The reverse of activateSlider for a matching id: the looping loading animation is shown and
     * the bar and label are hidden.
     */
    public void deactivateSlider(String minContent) {
        if (seekBar != null && minContent.equals(seekBar.getTag())) {
            if (lottieView != null) {
                lottieView.playAnimation();
                lottieView.setVisibility(View.VISIBLE);
            }
            if (seekBar != null && seekText != null) {
                seekBar.setVisibility(View.GONE);
                seekText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes from contentLayout every icon whose tag equals any current id. If ids repeat, all
     * matching views go. The lists themselves are left untouched.
     */
    public final void removeActionViews() {
        for (int i = actionIds.size() - 1; i >= 0; i--) {
            for (int j = actionViews.size() - 1; j >= 0; j--) {
                if (actionViews.get(j).getTag().equals(actionIds.get(i))) {
                    contentLayout.removeView(actionViews.get(j));
                }
            }
        }
    }

    public LinearLayout contentLayout;
    public TextView centerTextView;

    /**
     * Builds the "bottom" slide-to-confirm bar, screenHeight/12 tall. It holds a centered label, a
     * hidden loading animation and a transparent full-size SeekBar whose thumb is the slider icon.
     * It returns null if the JSON is null, has no "bottom", or fails to parse.
     */
    @SuppressLint("Range")
    public final View createBottomView() {
        SdkLogger.getLogger().log("AjxNaviInfoCallback showBottomView: " + bottomJson + "\n height: " + screenHeight, null);
        if (bottomJson == null) {
            return null;
        }
        String id = "";
        String msg = "";
        String msgFontColor = "";
        String bgColor = "";
        String sliderIcon = "";
        try {
            JSONObject obj = new JSONObject(bottomJson);
            if (!obj.has("bottom")) {
                return null;
            }
            JSONObject bottom = obj.optJSONObject("bottom");
            id = bottom.optString("id");
            msg = bottom.optString("msg");
            msgFontColor = bottom.optString("msgFontColor");
            // Unlike the banner colors, keys here drop the first two characters of the lookup
            // result before "#" is prefixed.
            if (!msgFontColor.startsWith("#")) {
                msgFontColor = "#" + Ajx.getInstance().getSaasColorConfig(msgFontColor).substring(2);
            }
            bgColor = bottom.optString("bgColor");
            if (!bgColor.startsWith("#")) {
                bgColor = "#" + Ajx.getInstance().getSaasColorConfig(bgColor).substring(2);
            }
            sliderIcon = bottom.optString("sliderIcon");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 12);
        rl.setMinimumHeight(1000);
        rl.setMinimumWidth(1000);
        rl.setLayoutParams(layoutParams);
        rl.setBackgroundColor(Color.parseColor(bgColor));

        seekText = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        seekText.setLayoutParams(params);
        seekText.setText(msg);
        seekText.setTextSize(20);
        seekText.setTextColor(Color.parseColor(msgFontColor));
        seekText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        rl.addView(seekText);

        lottieView = new LottieAnimationView(context);
        RelativeLayout.LayoutParams lottieParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lottieParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lottieView.setLayoutParams(lottieParams);
        lottieView.setAnimation("lottie/ajx/common/loading-white.json");
        lottieView.loop(true);
        lottieView.setVisibility(View.GONE);
        rl.addView(lottieView);

        seekBar = new SeekBar(context);
        RelativeLayout.LayoutParams seekBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        seekBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        seekBar.setLayoutParams(seekBarParams);
        // The right padding of a tenth of the screen width shortens the thumb's track on the right
        // side.
        seekBar.setPadding(25, 0, screenWidth / 10, 0);
        // The slider id lives in the tag. It is what the callback receives on completion and what
        // activateSlider and deactivateSlider compare against.
        seekBar.setTag(id);
        seekBar.setMax(100);
        seekBar.setProgress(0);
        // A fully transparent drawable serves as both progress and background, so only the thumb
        // and the label beneath it are visible.
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setAlpha(0);

        seekBar.setProgressDrawable(colorDrawable);
        seekBar.setBackground(colorDrawable);
        seekBar.setThumb(createThumbDrawable(sliderIcon));
        seekBar.setThumbOffset(0);
        // make the progress bar as tall as the bottom layout
        try {
            // Two superclass levels up from SeekBar is the platform ProgressBar. Its private
            // mMaxHeight and mMinHeight are set to the bar height; if the reflection fails, the
            // error is printed and the default height stays.
            Class cls = seekBar.getClass();
            Field maxHeightField = cls.getSuperclass().getSuperclass().getDeclaredField("mMaxHeight");
            maxHeightField.setAccessible(true);
            maxHeightField.set(seekBar, screenHeight / 12);
            Field minHeightField = cls.getSuperclass().getSuperclass().getDeclaredField("mMinHeight");
            minHeightField.setAccessible(true);
            minHeightField.set(seekBar, screenHeight / 12);
        } catch (Exception e) {
            e.printStackTrace();
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBarView, int p, boolean fromUser) {
                // While idle, the first change after a touch decides the mode. A landing point
                // within 9 of the anchor lets the thumb follow the finger; otherwise the bar is
                // pinned at the anchor. For example, with the anchor at 0, a touch at 5 drags and
                // a touch at 40 stays at 0.
                if (!animating) {
                    if (dragging) {
                        dragging = false;
                        // only follow the finger if the drag started near the thumb
                        snapping = (p < progress + 10 && p > progress - 10);
                    }
                    if (snapping) {
                        seekBarView.setProgress(p);
                    } else {
                        seekBarView.setProgress(progress);
                    }

                    seekText.setAlpha(1 - seekBarView.getProgress() / 75.f);
                } else {
                    // During an animation only moves of less than 5 from the anchor are accepted,
                    // which passes the handler's 2-step updates but rejects user jumps. Each
                    // accepted position becomes the new anchor.
                    if (p < progress + 5 && p > progress - 5) {
                        seekBarView.setProgress(p);
                    } else {
                        seekBarView.setProgress(progress);
                    }
                    progress = seekBarView.getProgress();

                    seekText.setAlpha(1 - seekBarView.getProgress() / 75.f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarView) {
                // Marks a fresh touch so the next progress change re-decides snapping.
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBarView) {
                // On release past 75 the thumb animates forward to completion; otherwise it
                // animates back to 0. For example, 76 completes and 75 returns. The release
                // position becomes the anchor.
                if (!animating) {
                    animating = true;
                    if (seekBarView.getProgress() > 75) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                    progress = seekBarView.getProgress();
                }
            }
        });
        rl.addView(seekBar);

        return rl;
    }

    /**
     * Builds the "center" banner: a full-size, click-absorbing LinearLayout wrapping a rounded
     * horizontal content row. The row holds the text and one icon per action. It returns null if
     * the JSON is null, has no "center", or fails to parse.
     */
    @SuppressLint("Range")
    public final View createMiddleView() {
        SdkLogger.getLogger().log("AjxNaviInfoCallback showMiddleView: " + bottomJson + "\n height: " + screenHeight, null);
        if (bottomJson == null) {
            return null;
        }
        String desc1 = "";
        String desc1Color = "";
        String desc2 = "";
        String desc2Color = "";
        String bgColor = "";
        try {
            JSONObject obj = new JSONObject(bottomJson);
            if (!obj.has("center")) {
                return null;
            }
            JSONObject bottom = obj.optJSONObject("center");
            desc1 = bottom.optString("desc1");
            desc1Color = bottom.optString("desc1FontColor");
            if (!desc1Color.startsWith("#")) {
                desc1Color = "#" + Ajx.getInstance().getSaasColorConfig(desc1Color).substring(4);
            }
            if (bottom.has("desc2")) {
                desc2 = bottom.optString("desc2");
            }
            if (bottom.has("desc2FontColor")) {
                desc2Color = bottom.optString("desc2FontColor");
                if (!desc2Color.startsWith("#")) {
                    desc2Color = "#" + Ajx.getInstance().getSaasColorConfig(desc2Color).substring(4);
                }
            }
            bgColor = bottom.optString("bgColor");
            if (!bgColor.startsWith("#")) {
                bgColor = "#" + Ajx.getInstance().getSaasColorConfig(bgColor).substring(2);
            }

            // The id and path lists are refilled from "actions" without touching views, since this
            // banner is new and rebuildActionButtons below creates its icons.
            if (bottom.has("actions")) {
                JSONArray actions = bottom.optJSONArray("actions");
                if (this.actionIds.size() > 0) {
                    this.actionIds.clear();
                }
                if (actionPaths.size() > 0) {
                    actionPaths.clear();
                }
                for (int i = 0; i < actions.length(); i++) {
                    JSONObject action = actions.optJSONObject(i);
                    String tempId = action.optString("id");
                    String path = action.optString("path");
                    actionIds.add(tempId);
                    actionPaths.add(path);
                }
            } else {
                if (this.actionIds != null) {
                    this.actionIds.clear();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        middleLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        middleLayout.setMinimumWidth(1000);
        // swallow clicks so they do not reach the navigation page below
        middleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.setLayoutParams(params);

        // The minimum height is a fourteenth of the screen height; padding and the 15 px corner
        // radius below are raw pixels.
        contentLayout.setMinimumHeight(screenHeight / 14);
        contentLayout.setMinimumWidth(1000);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setPadding(30, 10, 30, 10);
        // rounded background in the configured color
        int line = Color.parseColor(bgColor);
        // The same color is used for fill and stroke, but the stroke width is 0, so no outline is
        // drawn.
        int bg = Color.parseColor(bgColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bg);
        gradientDrawable.setCornerRadius(15);
        gradientDrawable.setStroke(0, line);
        contentLayout.setBackgroundDrawable(gradientDrawable);

        TextView tv = new TextView(context);
        centerTextView = tv;

        // desc1 and an optional desc2 are joined as HTML font spans. desc2 appears only when both
        // it and its color are present. The text is inserted as is, so any markup in it is
        // interpreted by Html.fromHtml.
        StringBuilder str = new StringBuilder();
        str.append("<font color='" + desc1Color + "'>" + desc1 + "</font>");
        if (!TextUtils.isEmpty(desc2Color) && !TextUtils.isEmpty(desc2)) {
            str.append("<font color='" + desc2Color + "'>" + desc2 + "</font>");
        }

        // Zero width with weight 1 makes the text take all space left over by the action icons.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        params1.weight = 1;
        tv.setLayoutParams(params1);
        tv.setText(Html.fromHtml(str.toString()));
        tv.setTextSize(15);
        tv.getPaint().setFakeBoldText(true);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        tv.setGravity(Gravity.CENTER);
        contentLayout.addView(tv);

        // Runs only after contentLayout is assigned, since rebuildActionButtons adds the icons
        // directly to it.
        rebuildActionButtons();
        middleLayout.addView(contentLayout);

        return middleLayout;
    }

    /**
     * Loads the slider icon and scales it to 130×130 (DimenUtils.toPixels units) for use as the
     * SeekBar thumb. Both branches of the width check produce the same size.
     */
    public final BitmapDrawable createThumbDrawable(String sliderIcon) {
        Bitmap bitmap = AjxFeatureSwitch.loadBitmap(controller.getContext(), sliderIcon);
        BitmapDrawable thumbDrawable = null;
        if (screenWidth > 900) {
            thumbDrawable = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, DimenUtils.toPixels(ActivityTracker.getCurrentActivity(), 130),
                    DimenUtils.toPixels(ActivityTracker.getCurrentActivity(), 130), true));
        } else {
            thumbDrawable = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, DimenUtils.toPixels(ActivityTracker.getCurrentActivity(), 130),
                    DimenUtils.toPixels(ActivityTracker.getCurrentActivity(), 130), true));
        }
        // If the scaled bitmap carries no density, the display's density is applied so the
        // drawable is not rescaled by a default density.
        if (thumbDrawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            thumbDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return thumbDrawable;

    }
}
