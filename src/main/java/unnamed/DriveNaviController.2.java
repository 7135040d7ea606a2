/*
 * Turns navigation events from the AMap SDK into actions for one order's drive. A single listener
 * object, naviListener, receives every SDK callback and passes it on to the order's JavaScript
 * callbacks, to NaviEventBus, to text-to-speech, to the map's cross and route overlays and, when
 * screen sync is on, to ScreenMessageSender as small JSON messages. Listener state lives on the
 * controller. It includes per-order maps of start and depart prompts that decide which spoken
 * prompts are prefixed, kept or dropped. It also includes over-speed flags that the point-camera
 * and interval-camera handlers share. Many handlers log or update state before the destroyed
 * check, so those steps still run after destruction. An active interval camera switches
 * point-camera speed handling off until interval status 3 resets it.
 */
package unnamed;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CrossOverlay;
import com.amap.api.maps.model.CrossOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviToViaInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.amap.sctx.WayPointInfo;
import com.autonavi.ae.gmap.gloverlay.AVectorCrossAttr;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.common.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigation controller for drive orders, built on BaseNaviController, whose context, uiContext,
 * wayPointItems, customWayPointMode and appendEndTip fields the listener reads directly. Fields
 * are public, and the listener reaches most state through static accessors that take this
 * controller as their first argument.
 */
public class DriveNaviController extends BaseNaviController {
    public int wayPointCount;
    public int boundsPadding;
    public int currentState;
    public int cameraZoom;
    public int intervalCameraY;
    public CrossOverlay crossOverlay;
    public JsFunctionCallback orderStatusCallback;
    public LinearLayout naviContainer;
    public int lastErrorCode;
    public com.autonavi.common.Callback resultCallback;
    public int cacheIndex;
    public int crossImageMode;
    public int cameraType;
    public int cameraSpeed;
    public int errorCount;
    public int averageSpeed;
    public int delayCount;
    public List<WayPointInfo> wayPoints;
    public int cameraDistance;
    public List<Marker> markers;
    public double lastLatitude;
    public double lastLongitude;
    public double lastDistance;
    public IAjxContext ajxContext;
    public RelativeLayout naviContainer2;
    public Poi startPoi = null;
    public boolean isRerouting = false;
    public String lastOrderData = null;
    public boolean destroyed = false;
    public boolean cameraLocked = false;
    public boolean followMode = false;
    public boolean driverRouteManaged = false;
    public String firstCalculateFlagKey = "first_calculate_route";
    public boolean hasSpokenRoute = false;
    public int retryCount = 0;
    public boolean autoZoom = true;
    public int cameraWarningActive = 1;
    /**
     * A single attribute object reused for every mode-cross overlay that showModeCross creates.
     */
    public AVectorCrossAttr crossAttr = new AVectorCrossAttr();
    public DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Field initializers run after the superclass constructor, so this lookup uses whatever
     * context the base class has assigned by then.
     */
    public WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    public boolean isAutoFollow = false;
    /**
     * An ArrayMap keyed by LatLng; lookups depend on LatLng's equals and hashCode, and the map is
     * meant for small entry counts.
     */
    public Map<LatLng, String> laneShownFlags = new ArrayMap<>();
    /**
     * Atomic holders let callbacks arriving on different threads update these counters and
     * timestamps without extra locking.
     */
    public AtomicInteger callbackSequence = new AtomicInteger(0);
    public AtomicLong lastLocationTime = new AtomicLong(0L);
    public AtomicLong lastCalcTime = new AtomicLong(0L);
    public AtomicLong lastDistanceTime = new AtomicLong(0L);
    public Polyline routePolyline = null;
    public Marker startMarker = null;
    public Polygon routePolygon = null;
    public BitmapDescriptor routeIcon = null;
    public int intervalIndex = 0;
    public int cameraTilt = 0;
    public int cameraAlarmState = 0;
    public int cameraBearing = 0;
    public int cameraBearing2 = 0;
    public int cameraX = 0;
    public int cameraY = 0;
    public boolean sectionAlarmOn = false;
    public boolean sectionNormalOn = false;
    public int callbackId = -1;
    public boolean crossShown = false;
    public boolean laneShown = false;
    public boolean modeCrossShown = false;
    /**
     * Both methods return null, so this adapter supplies no custom view for either the info window
     * frame or its contents.
     */
    public AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    };
    /**
     * Cached only when screen sync is enabled, in onNaviInfoUpdate; otherwise it keeps its last
     * value or null.
     */
    public NaviInfo lastNaviInfo = null;
    /**
     * Set only when screen sync is enabled, together with sending the weak-signal message.
     */
    public boolean gpsSignalWeak = false;
    /**
     * Set only when screen sync is enabled, before the location is sent to the second screen.
     */
    public AMapNaviLocation lastLocation = null;
    public boolean initialized = false;
    /**
     * The SDK-facing listener. Every event enters the controller here. Handlers that matter build
     * JSON for JavaScript callbacks or the second screen; the overloads near the end have empty
     * bodies, so those events have no effect.
     */
    public DriveNaviListener naviListener = new DriveNaviListener() {
        @Override
        public void hideCross() {
            // The cross callback always hears about the hide (type 1, mode 0) before the overlay
            // is cleared. A JSON or callback failure is only printed, so updateCross still runs.
            if (DriveNaviController.getCrossCallback(DriveNaviController.this) != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("orderId", DriveNaviController.this.getOrderId());
                    object.put("type", 1);
                    object.put("mode", 0);
                    DriveNaviController.getCrossCallback(DriveNaviController.this).callback(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null cross with flag "0" is the hide form; showCross passes the real cross with
            // "1".
            DriveNaviController.this.updateCross(null, "0");
        }

        @Override
        public void hideLaneInfo() {
            // Lane info uses the same "0"/"1" flag convention as updateCross, with null meaning
            // hide.
            DriveNaviController.this.updateLaneInfo(null, "0");
        }

        @Override
        public void hideModeCross() {
            // The same hide notice as hideCross. Here updateModeCross runs regardless of screen
            // sync, while showModeCross only builds an overlay when sync is on.
            if (DriveNaviController.getCrossCallback(DriveNaviController.this) != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("orderId", DriveNaviController.this.getOrderId());
                    object.put("type", 1);
                    object.put("mode", 0);
                    DriveNaviController.getCrossCallback(DriveNaviController.this).callback(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DriveNaviController.this.updateModeCross(null, "0");
        }

        @Override
        public void onArriveDestination() {
            // The arrival event is logged even when the controller is already destroyed.
            Map<String, String> map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onArriveDestination");
            map.put("orderId", DriveNaviController.this.getOrderId());
            SdkLog.event("sdk", "sdk_callback", map);
            SdkLog.getInstance().log(String.valueOf(this) + " exitRouteActivity onArriveDestination:", null);
            // exitNavi and the onStopNavi post come before the destroyed check, so stopping is
            // always broadcast. Only the arrival post and the screen message depend on the
            // controller still being alive.
            DriveNaviController.this.exitNavi();
            NaviEventBus.getInstance().post("onStopNavi", null);
            if (DriveNaviController.hasDestroyed(DriveNaviController.this)) {
                return;
            }
            NaviEventBus.getInstance().post("onArriveDestination", null);
            // With screen sync on, the second screen gets a type 10 message with value "1".
            if (NaviViewManager.getInstance().isScreenSyncEnabled()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", 10);
                    JSONObject data = new JSONObject();
                    data.put("value", "1");
                    object.put("data", data);
                    ScreenMessageSender.getInstance().send(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onArrivedWayPoint(int wayPointIndex) {
            // Way point arrival is only logged. It does not touch wayPointItems or the route.
            Map<String, String> map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onArrivedWayPoint");
            map.put("orderId", DriveNaviController.this.getOrderId());
            SdkLog.event("sdk", "sdk_callback", map);
        }

        @Override
        public void onCalculateRouteFailure(int errorCode) {
            // This int-based overload only clears the shared calculating flag. The
            // AMapCalcRouteResult overload further down does the full failure handling.
            DriveNaviController.getCalculatingFlag().set(false);
        }

        @Override
        public void onCalculateRouteSuccess(int[] routeIds) {
            // Clears the calculating flag only. Route id, callbacks and screen messages are
            // handled by the AMapCalcRouteResult overload.
            DriveNaviController.getCalculatingFlag().set(false);
        }

        @Override
        public void onGetNavigationText(String text) {
            // Decides whether and how each SDK voice prompt is spoken. Two fixed phrases steer it:
            // S, the phrase stored in getStartNaviTexts, and D, the phrase stored in
            // getDepartTexts, both keyed by order id. These maps make sure the first prompt of an
            // order starts with S and that a D prompt is spoken at most once per order. When
            // navigation is not active and sound is off, the latest S or D prompt is kept instead
            // of spoken.
            String ttsText = text;
            Map map = new HashMap<>();
            map.put("action", "MyNaviListener.onGetNavigationText before");
            map.put("orderId", DriveNaviController.this.getOrderId());
            map.put("soundStr", text);
            map.put("isInNavi", "" + DriveNaviController.this.isInNavi());
            map.put("isPlaySound", "" + DriveNaviController.isPlaySound(DriveNaviController.this));
            map.put("hasDestroy", "" + DriveNaviController.hasDestroyed(DriveNaviController.this));
            map.put("isNaviQuietMode", "" + DriveNaviController.isNaviQuietMode(DriveNaviController.this));
            map.put("DriverRouteManager", "" + DriveNaviController.getDriverRouteManager(DriveNaviController.this));
            SdkLog.event("sdk", "sdk_playTTS", map);
            // Prompts containing this fixed phrase are reported to TrackLog with order id and
            // state before any mute or destroyed check.
            if (text.contains("\u5907\u9009\u8def\u7ebf")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("content", text);
                    object.put("orderid", DriveNaviController.this.getOrderId());
                    object.put("orderstate", DriveNaviController.this.getOrderState());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TrackLog.report("dri-Navigation", "Broadcast", object);
            }
            // Everything above, including both log calls, still runs after destruction; only
            // speech is stopped here.
            if (DriveNaviController.hasDestroyed(DriveNaviController.this)) {
                return;
            }
            // The mute state is recomputed from the "playsound" setting on every prompt. Only the
            // exact value "3" mutes; any other value, or the "" default when the key is missing,
            // unmutes.
            if ("3".equals(DriverConfig.getInstance().getSettings().getString("playsound", ""))) {
                SoundManager.get(DriveNaviController.this.context).setMuted(true);
            } else {
                SoundManager.get(DriveNaviController.this.context).setMuted(false);
            }
            // The check comes right after setMuted, so a muted setting silently drops the prompt
            // without the closing log event.
            if (SoundManager.get(DriveNaviController.this.context).isMuted()) {
                return;
            }
            SdkLog.getInstance().log("openSDKLog playTTS:" + text + " " + DriveNaviController.this, null);
            BaseNaviController base = DriveNaviController.this;
            // In custom way point mode only the first item is used. When its useCustomName is set,
            // every occurrence of a fixed phrase is replaced by item.customName. An empty or null
            // list leaves the text unchanged.
            if (base.customWayPointMode) {
                ArrayList<WayPointItem> list = base.wayPointItems;
                if (list != null && list.size() > 0) {
                    WayPointItem item = DriveNaviController.this.wayPointItems.get(0);
                    if (item.useCustomName && text.contains("\u9014\u7ecf\u70b9")) {
                        ttsText = text.replace("\u9014\u7ecf\u70b9", item.customName);
                    }
                }
            }
            // The in-navigation path applies per-order deduplication, start and end tips and
            // processTtsText. The other path only applies the S prefix.
            if (DriveNaviController.this.isInNavi()) {
                // First prompt of the order, when it contains neither S nor D: S is recorded and
                // prefixed with a comma. For example, text "X" becomes "S,X".
                if (DriveNaviController.getStartNaviTexts(DriveNaviController.this).get(DriveNaviController.this.getOrderId()) == null) {
                    if (!ttsText.contains("\u5f00\u59cb\u5bfc\u822a") && !ttsText.contains("\u51c6\u5907\u51fa\u53d1")) {
                        DriveNaviController.getStartNaviTexts(DriveNaviController.this).put(DriveNaviController.this.getOrderId(), "\u5f00\u59cb\u5bfc\u822a");
                        ttsText = "\u5f00\u59cb\u5bfc\u822a," + ttsText;
                    } else {
                        // A first prompt that itself contains S or D is dropped entirely once a D
                        // prompt has already been recorded for this order.
                        if (DriveNaviController.getDepartTexts(DriveNaviController.this).containsKey(DriveNaviController.this.getOrderId())) {
                            return;
                        }
                        // A first D prompt is recorded so it is never spoken twice. It is then
                        // dropped if skipDepartText says so. A first S prompt is recorded with its
                        // full text.
                        if (ttsText.contains("\u51c6\u5907\u51fa\u53d1")) {
                            DriveNaviController.getDepartTexts(DriveNaviController.this).put(DriveNaviController.this.getOrderId(), ttsText);
                            if (DriveNaviController.skipDepartText(DriveNaviController.this)) {
                                return;
                            }
                        } else if (ttsText.contains("\u5f00\u59cb\u5bfc\u822a")) {
                            DriveNaviController.getStartNaviTexts(DriveNaviController.this).put(DriveNaviController.this.getOrderId(), ttsText);
                        }
                    }
                } else if (ttsText.contains("\u51c6\u5907\u51fa\u53d1")) {
                    // After the order's S entry exists, a D prompt is spoken only if skipping is
                    // off and no D prompt was recorded before. Recording it here blocks every
                    // later D prompt.
                    if (DriveNaviController.skipDepartText(DriveNaviController.this) || DriveNaviController.getDepartTexts(DriveNaviController.this).containsKey(DriveNaviController.this.getOrderId())) {
                        return;
                    }
                    DriveNaviController.getDepartTexts(DriveNaviController.this).put(DriveNaviController.this.getOrderId(), ttsText);
                } else if (ttsText.contains("\u5f00\u59cb\u5bfc\u822a")) {
                    DriveNaviController.getStartNaviTexts(DriveNaviController.this).put(DriveNaviController.this.getOrderId(), ttsText);
                }
                // The TTS player is prepared once per controller, before the first in-navigation
                // speech.
                if (!DriveNaviController.isTtsPrepared(DriveNaviController.this)) {
                    TtsPlayer.getInstance().prepare();
                    DriveNaviController.setTtsPrepared(DriveNaviController.this, true);
                }
                String spokenText = ttsText;
                // The start tip needs broadcast mode 1, isStartTipEnabled, and a start-tip switch
                // string equal to "true"; TextUtils.equals tolerates null there. The played flag
                // limits the tip to one use per controller.
                if (DriverConfig.getInstance().getBroadcastMode() == 1 && DriveNaviController.isStartTipEnabled(DriveNaviController.this) && TextUtils.equals(DriveNaviController.getStartTipSwitch(DriveNaviController.this), "true")) {
                    if (spokenText.startsWith("\u5f00\u59cb\u5bfc\u822a")) {
                        if (!DriveNaviController.isStartTipPlayed(DriveNaviController.this)) {
                            spokenText = spokenText.substring(0, spokenText.indexOf("\u822a") + 1) + "," + DriverConfig.getInstance().getStartTip() + spokenText.substring(4);
                            DriveNaviController.setStartTipPlayed(DriveNaviController.this, true);
                        }
                    } else if (spokenText.startsWith("\u51c6\u5907\u51fa\u53d1")) {
                        if (!DriveNaviController.isStartTipPlayed(DriveNaviController.this)) {
                            // D is four characters and the character searched for is its last one,
                            // so the cut falls at index 4. For example, D followed by ",X" becomes
                            // D, a comma, the tip, then ",X".
                            spokenText = spokenText.substring(0, spokenText.indexOf("\u53d1") + 1) + "," + DriverConfig.getInstance().getStartTip() + spokenText.substring(4);
                            DriveNaviController.setStartTipPlayed(DriveNaviController.this, true);
                        }
                    } else if (!DriveNaviController.isStartTipPlayed(DriveNaviController.this)) {
                        // Any other prompt gets the tip appended at its end. For example, ",X"
                        // becomes ",X" followed by the tip, with no separator added.
                        spokenText = spokenText + DriverConfig.getInstance().getStartTip();
                        DriveNaviController.setStartTipPlayed(DriveNaviController.this, true);
                    }
                }
                // When appendEndTip is set and the text contains a fixed phrase, the configured
                // end tip is appended at the end.
                String finalText = spokenText.contains("\u5bfc\u822a\u7ed3\u675f") && DriveNaviController.this.appendEndTip ? spokenText + DriverConfig.getInstance().getEndTip() : spokenText;
                // processTtsText transforms the final text and onTtsPlayed is called before
                // speaking, so it runs even if the player later fails.
                ttsText = DriveNaviController.processTtsText(DriveNaviController.this, finalText);
                DriveNaviController.onTtsPlayed(DriveNaviController.this);
                // TtsConfig.queueMode chooses between queuing the prompt and speaking it at once.
                if (TtsConfig.queueMode) {
                    TtsPlayer.getInstance().speakQueued(ttsText);
                } else {
                    TtsPlayer.getInstance().speak(ttsText);
                }
            } else {
                // Outside navigation with sound off, nothing is spoken. Only a prompt containing S
                // or D is stored, replacing any earlier one for this order, and a single leading
                // comma is dropped: ",D…" is stored as "D…".
                if (!DriveNaviController.isPlaySound(DriveNaviController.this)) {
                    // Keep the latest departure prompt so it can be played once sound is on
                    if (ttsText.contains("\u5f00\u59cb\u5bfc\u822a") || ttsText.contains("\u51c6\u5907\u51fa\u53d1")) {
                        DriveNaviController.getDepartTexts(DriveNaviController.this).remove(DriveNaviController.this.getOrderId());
                        String departText = ttsText.startsWith(",\u51c6\u5907\u51fa\u53d1")
                                || ttsText.startsWith(",\u5f00\u59cb\u5bfc\u822a") ? ttsText.substring(1) : ttsText;
                        DriveNaviController.getDepartTexts(DriveNaviController.this).put(DriveNaviController.this.getOrderId(), departText);
                    }
                    return;
                }
                // With sound on outside navigation, only the first-prompt S prefix applies. There
                // is no D deduplication, no tips and no processTtsText.
                if (DriveNaviController.getStartNaviTexts(DriveNaviController.this).get(DriveNaviController.this.getOrderId()) == null && !ttsText.contains("\u5f00\u59cb\u5bfc\u822a")
                        && !ttsText.contains("\u51c6\u5907\u51fa\u53d1")) {
                    DriveNaviController.getStartNaviTexts(DriveNaviController.this).put(DriveNaviController.this.getOrderId(), "\u5f00\u59cb\u5bfc\u822a");
                    ttsText = "\u5f00\u59cb\u5bfc\u822a," + ttsText;
                }
                if (TtsConfig.queueMode) {
                    TtsPlayer.getInstance().speakQueued(ttsText);
                } else {
                    TtsPlayer.getInstance().speak(ttsText);
                }
            }
            // The closing event logs the text as finally built. Prompts that returned early leave
            // only the earlier "before" event.
            Map resultMap = new HashMap<>();
            resultMap.put("action", "MyNaviListener.onGetNavigationText");
            resultMap.put("orderId", DriveNaviController.this.getOrderId());
            resultMap.put("soundStr", ttsText);
            resultMap.put("isInNavi", "" + DriveNaviController.this.isInNavi());
            resultMap.put("isPlaySound", "" + DriveNaviController.isPlaySound(DriveNaviController.this));
            SdkLog.event("sdk", "sdk_playTTS", resultMap);
            String logText = "MyNaviListener onGetNavigationText " + ttsText;
        }

        @Override
        public void onGpsSignalWeak(boolean weak) {
            // The destroyed check comes first here, so a destroyed controller logs nothing for
            // weak GPS.
            if (DriveNaviController.hasDestroyed(DriveNaviController.this)) {
                return;
            }
            SdkLog.getInstance().log("onGpsSignalWeak:" + weak, null);
            // The JavaScript callback gets the raw boolean. The cached field and the second screen
            // are updated only under screen sync.
            if (DriveNaviController.getGpsWeakCallback(DriveNaviController.this) != null) {
                DriveNaviController.getGpsWeakCallback(DriveNaviController.this).callback(weak);
            }
            if (NaviViewManager.getInstance().isScreenSyncEnabled()) {
                DriveNaviController controller = DriveNaviController.this;
                controller.gpsSignalWeak = weak;
                controller.sendGpsSignalWeak(weak);
            }
        }

        @Override
        public void onInitNaviFailure() {
            Map<String, String> map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onInitNaviFailure");
            map.put("orderId", DriveNaviController.this.getOrderId());
            SdkLog.event("sdk", "sdk_callback", map);
            if (DriveNaviController.hasDestroyed(DriveNaviController.this)) {
                return;
            }
            NaviEventBus.getInstance().post("onInitNaviFailure", null);
        }

        @Override
        public void onInitNaviSuccess() {
            if (DriveNaviController.hasDestroyed(DriveNaviController.this)) {
                return;
            }
            NaviEventBus.getInstance().post("onInitNaviSuccess", null);
        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {
            String logText = "onLocationChange " + location;
            // A null location, or no navi instance, drops the event completely, including
            // handleLocationChange.
            if (location != null && DriveNaviController.getNavi(DriveNaviController.this) != null) {
                if (NaviViewManager.getInstance().isScreenSyncEnabled()) {
                    DriveNaviController controller = DriveNaviController.this;
                    controller.lastLocation = location;
                    controller.sendLocation(location);
                }
                // Local location handling runs whether or not screen sync is on, after the
                // optional send.
                DriveNaviController.handleLocationChange(DriveNaviController.this, location);
            }
        }

        @Override
        public void onNaviInfoUpdate(NaviInfo info) {
            // A null update is ignored before anything is stored or logged.
            if (info == null) {
                return;
            }
            SdkLog logger = SdkLog.getInstance();
            String logText = "MyNaviListener.onNaviInfoUpdate RouteRemainTime:" + info.getPathRetainTime()
                    + " RouteRemainDis:" + info.getPathRetainDistance() + " mOrderStatusJsFunctionCallback:"
                    + DriveNaviController.getOrderStatusCallback(DriveNaviController.this);
            JSONArray viaArray = null;
            logger.log(logText, null);
            // Remaining distance and time are stored before any callback check, so they stay
            // current even with no listener attached.
            DriveNaviController.setRemainDistance(DriveNaviController.this, info.getPathRetainDistance());
            DriveNaviController.setRemainTime(DriveNaviController.this, info.getPathRetainTime());
            try {
                // Way point progress is built only outside custom way point mode. In custom mode
                // the callback never carries normalWayPoint.
                if (!DriveNaviController.this.customWayPointMode) {
                    AMapNaviToViaInfo[] toViaInfo = info.getToViaInfo();
                    if (toViaInfo != null && toViaInfo.length > 0) {
                        JSONArray array = new JSONArray();
                        for (int index = 0; index < toViaInfo.length; index++) {
                            int distance = toViaInfo[index].getDistance();
                            int time = toViaInfo[index].getTime();
                            int viaIndex = toViaInfo[index].getViaIndex();
                            // viaIndex indexes the stored way point JSON array. If there is no
                            // entry at that index, optJSONObject returns null, the next call
                            // throws, and the outer catch leaves viaArray null, so no way points
                            // are sent for this update.
                            JSONObject wayPoint = DriveNaviController.getWayPointArray(DriveNaviController.this).optJSONObject(viaIndex);
                            // optDouble yields NaN for a missing key. put rejects NaN with a
                            // JSONException, and the inner catch then leaves that entry without
                            // its remaining keys, although it is still appended.
                            Double latitude = wayPoint.optDouble("latitude");
                            Double longitude = wayPoint.optDouble("longitude");
                            JSONObject viaObject = new JSONObject();
                            try {
                                viaObject.put("viaLatitude", latitude);
                                viaObject.put("viaLongitude", longitude);
                                viaObject.put("viaDistance", distance);
                                viaObject.put("viaTime", time);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            array.put(viaObject);
                        }
                        viaArray = array;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Payload for the order status callback: orderId, remainingDistance, estimatedTime,
            // and normalWayPoint only when at least one via entry was built.
            if (DriveNaviController.getOrderStatusCallback(DriveNaviController.this) != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("orderId", DriveNaviController.this.getOrderId());
                    object.put("remainingDistance", info.getPathRetainDistance());
                    object.put("estimatedTime", info.getPathRetainTime());
                    if (viaArray != null && viaArray.length() > 0) {
                        object.put("normalWayPoint", viaArray);
                    }
                    DriveNaviController.getOrderStatusCallback(DriveNaviController.this).callback(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Under screen sync, the latest info is cached and fanned out as remain, guide and
            // road messages, in that order.
            if (NaviViewManager.getInstance().isScreenSyncEnabled()) {
                DriveNaviController controller = DriveNaviController.this;
                controller.lastNaviInfo = info;
                controller.sendRemainInfo(info);
                DriveNaviController.this.sendGuideInfo(info);
                DriveNaviController.this.sendRoadInfo(info);
            }
        }

        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
            int routeChanged;
            // Only notify type 20 counts as a route change. Every other type skips the cache clear
            // and redraw but still reaches the callback below.
            if (20 == data.getNotifyType()) {
                routeChanged = 1;
            } else {
                routeChanged = 0;
            }
            // On a route change the route cache is cleared first, if one exists, so nothing cached
            // from the old route is reused.
            if (routeChanged != 0 && DriveNaviController.getRouteCache(DriveNaviController.this) != null) {
                DriveNaviController.getRouteCache(DriveNaviController.this).clear();
            }
            if (routeChanged != 0) {
                DriveNaviController controller = DriveNaviController.this;
                // The redraw takes the navi's current path and is skipped when skipRouteDraw is
                // set or the route is hidden. It runs before the destroyed check.
                if (!controller.skipRouteDraw && !DriveNaviController.isRouteHidden(controller)) {
                    DriveNaviController current = DriveNaviController.this;
                    DriveNaviController.drawNaviPath(current, DriveNaviController.getNavi(current).getNaviPath());
                }
            }
            if (DriveNaviController.hasDestroyed(DriveNaviController.this)) {
                return;
            }
            // The route notify callback receives callbackType "2" with success, type, distance,
            // position, road name, reason and subtitle copied from the SDK data.
            if (DriveNaviController.getRouteNotifyCallback(DriveNaviController.this) != null && data != null) {
                JSONObject object = new JSONObject();
                try {
                    JSONObject notifyData = new JSONObject();
                    notifyData.put("isSuccess", data.isSuccess());
                    notifyData.put("routeStatus", data.getNotifyType());
                    notifyData.put("distance", data.getDistance());
                    notifyData.put("lon", data.getLongitude());
                    notifyData.put("lat", data.getLatitude());
                    notifyData.put("roadName", data.getRoadName());
                    notifyData.put("reason", data.getReason());
                    notifyData.put("subTitle", data.getSubTitle());
                    object.put("callbackType", "2");
                    object.put("data", notifyData);
                    try {
                        JSONObject logObject = new JSONObject();
                        logObject.put("orderId", DriveNaviController.this.getOrderId());
                        logObject.put("msg", "callbackJs");
                        SdkLog.eventJson("sdk", "sdk_onNaviRouteNotify", logObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String logText = "DriverRouteManager onNaviRouteNotify:" + object.toString();
                    DriveNaviController.getRouteNotifyCallback(DriveNaviController.this).callback(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReCalculateRouteForTrafficJam() {
            // The handler does not recalculate the route itself. It posts NaviNeedRecalculate to
            // the Ajx module with the source tag and order id, then logs the same pair.
            try {
                JSONObject object = new JSONObject();
                object.put("source", "driveManager.trafficJam");
                object.put("order_id", DriveNaviController.this.getOrderId());
                Ajx.getInstance().postModuleMessageToAjx("NaviNeedRecalculate", object.toString());
                Map<String, String> map = new ArrayMap<>();
                map.put("source", "driveManager.trafficJam");
                map.put("order_id", DriveNaviController.this.getOrderId());
                SdkLog.event("sdk", "NaviNeedRecalculate", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReCalculateRouteForYaw() {
            try {
                JSONObject object = new JSONObject();
                object.put("source", "driveManager.Yaw");
                object.put("order_id", DriveNaviController.this.getOrderId());
                Ajx.getInstance().postModuleMessageToAjx("NaviNeedRecalculate", object.toString());
                // Unlike the traffic-jam case, a yaw also posts RecalculateRouteForYaw on
                // NaviEventBus, between the Ajx message and the log.
                NaviEventBus.getInstance().post("RecalculateRouteForYaw", null);
                Map<String, String> map = new ArrayMap<>();
                map.put("source", "driveManager.Yaw");
                map.put("order_id", DriveNaviController.this.getOrderId());
                SdkLog.event("sdk", "NaviNeedRecalculate", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartNavi(int naviType) {
            // Start of navigation is only logged; nothing else changes.
            Map<String, String> map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onStartNavi");
            map.put("orderId", DriveNaviController.this.getOrderId());
            SdkLog.event("sdk", "sdk_onStartNavi", map);
            if (DriveNaviController.hasDestroyed(DriveNaviController.this)) {}
        }

        @Override
        public void showCross(AMapNaviCross cross) {
            // Mirrors hideCross with mode 1: callback first, then updateCross with the cross and
            // flag "1".
            if (DriveNaviController.getCrossCallback(DriveNaviController.this) != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("orderId", DriveNaviController.this.getOrderId());
                    object.put("type", 1);
                    object.put("mode", 1);
                    DriveNaviController.getCrossCallback(DriveNaviController.this).callback(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DriveNaviController.this.updateCross(cross, "1");
        }

        @Override
        public void showLaneInfo(AMapLaneInfo info) {
            // Passes the single lane info with flag "1". The three-argument showLaneInfo overload
            // near the end has an empty body.
            DriveNaviController.this.updateLaneInfo(info, "1");
        }

        @Override
        public void showModeCross(AMapModelCross cross) {
            if (DriveNaviController.getCrossCallback(DriveNaviController.this) != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("orderId", DriveNaviController.this.getOrderId());
                    object.put("type", 1);
                    object.put("mode", 1);
                    DriveNaviController.getCrossCallback(DriveNaviController.this).callback(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Without screen sync no mode-cross overlay is built, so updateModeCross receives no
            // bitmap from this path.
            if (NaviViewManager.getInstance().isScreenSyncEnabled()) {
                try {
                    // Any previous overlay is removed before a new one replaces it, so at most one
                    // mode-cross overlay exists at a time.
                    if (DriveNaviController.getModeCrossOverlay(DriveNaviController.this) != null) {
                        DriveNaviController.getModeCrossOverlay(DriveNaviController.this).remove();
                    }
                    DriveNaviController controller = DriveNaviController.this;
                    // The overlay is added to the naviViewController's map, with the shared
                    // crossAttr and an arrow bitmap decoded from resources.
                    DriveNaviController.setModeCrossOverlay(controller, DriveNaviController.getNaviViewController(controller).getMapView().getMap()
                            .addCrossOverlay(new CrossOverlayOptions().setAttribute(DriveNaviController.getCrossAttr(DriveNaviController.this))
                            .setRes(BitmapFactory.decodeResource(DriveNaviController.this.context.getResources(),
                            R.drawable.amap_navi_vector3d_arrow_in))));
                    // Image mode is switched on before the picture data is set, and the listener
                    // receives the generated bitmap.
                    DriveNaviController.getModeCrossOverlay(DriveNaviController.this).setImageMode(true);
                    DriveNaviController.getModeCrossOverlay(DriveNaviController.this).setData(cross.getPicBuf1());
                    // A bitmap reaches updateModeCross only when generation returns code 0 and a
                    // mode-cross callback is present. Throwable is caught so overlay or bitmap
                    // errors never leave this handler.
                    DriveNaviController.getModeCrossOverlay(DriveNaviController.this).setGenerateCrossImageListener(new CrossOverlay.GenerateCrossImageListener() {
                        @Override
                        public void onGenerateComplete(Bitmap bitmap, int resultCode) {
                            if (DriveNaviController.getModeCrossCallback(DriveNaviController.this) != null && resultCode == 0) {
                                DriveNaviController.this.updateModeCross(bitmap, "1");
                            }
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
            // Point cameras are handled only when camera warnings are on, no interval camera is
            // active, and the array is non-empty. Entries are processed in array order, so a later
            // match can override the limit and view state set by an earlier one.
            if (NaviViewManager.getInstance().isCameraWarningEnabled() && !DriveNaviController.isInIntervalCamera(DriveNaviController.this) && infos != null && infos.length > 0) {
                for (AMapNaviCameraInfo info : infos) {
                    info.getAverageSpeed();
                    int cameraDistance = info.getCameraDistance();
                    int cameraSpeed = info.getCameraSpeed();
                    int cameraType = info.getCameraType();
                    info.getDistance();
                    info.getIntervalRemainDistance();
                    info.getReasonableSpeedInRemainDist();
                    info.getX();
                    info.getY();
                    // Only camera types 0 and 10 drive the speed display. The entry's speed
                    // becomes the current limit.
                    if (cameraType == 0 || cameraType == 10) {
                        DriveNaviController.setCameraSpeedLimit(DriveNaviController.this, cameraSpeed);
                        // Without a speed view the whole method returns, skipping any remaining
                        // cameras, though the limit set above is kept.
                        if (NaviViewManager.getInstance().getSpeedView() == null) {
                            return;
                        }
                        TextView speedText = NaviViewManager.getInstance().getSpeedView().getmTextView();
                        View circleView = NaviViewManager.getInstance().getSpeedView().getmCircleView();
                        // Over the limit, the over-speed time is always refreshed. The warning
                        // look appears only within 500 m of the camera, and only once until the
                        // normal look resets the flag. At 600 m the time updates but the view
                        // stays unchanged.
                        if (DriveNaviController.getCurrentSpeed(DriveNaviController.this) > DriveNaviController.getCameraSpeedLimit(DriveNaviController.this)) {
                            DriveNaviController.setOverSpeedTime(DriveNaviController.this, System.currentTimeMillis());
                            if (cameraDistance <= 500 && !DriveNaviController.isOverSpeedShown(DriveNaviController.this)) {
                                speedText.setTextColor(Color.parseColor(NaviViewManager.getInstance().getWarningTextColor()));
                                speedText.setBackground(NaviViewManager.getInstance().createBackground(DriveNaviController.this.uiContext, NaviViewManager.getInstance().getWarningBackgroundColor()));
                                circleView.setVisibility(View.VISIBLE);
                                // The circle becomes visible (0 is View.VISIBLE) and pulses with a
                                // 1.14 scale animation.
                                NaviViewManager.getInstance().startScaleAnimation(circleView, 1.14F);
                                DriveNaviController.setOverSpeedShown(DriveNaviController.this, true);
                                DriveNaviController.setNormalSpeedShown(DriveNaviController.this, false);
                                try {
                                    // Both point-camera branches send a type 14 message with value
                                    // "0" and warning state 0, so the second screen does not tell
                                    // them apart.
                                    DriveNaviController.setSpeedWarningState(DriveNaviController.this, 0);
                                    JSONObject object = new JSONObject();
                                    object.put("type", 14);
                                    JSONObject data = new JSONObject();
                                    data.put("value", "0");
                                    object.put("data", data);
                                    ScreenMessageSender.getInstance().send(object.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (!DriveNaviController.isNormalSpeedShown(DriveNaviController.this)) {
                            // At or under the limit, the normal look is restored once. The circle
                            // is hidden (8 is View.GONE) with its animation cleared, and the two
                            // flags swap.
                            speedText.setTextColor(Color.parseColor(NaviViewManager.getInstance().getNormalTextColor()));
                            speedText.setBackground(NaviViewManager.getInstance().createBackground(DriveNaviController.this.uiContext, NaviViewManager.getInstance().getNormalBackgroundColor()));
                            circleView.setVisibility(View.GONE);
                            circleView.clearAnimation();
                            DriveNaviController.setOverSpeedShown(DriveNaviController.this, false);
                            DriveNaviController.setNormalSpeedShown(DriveNaviController.this, true);
                            try {
                                DriveNaviController.setSpeedWarningState(DriveNaviController.this, 0);
                                JSONObject object = new JSONObject();
                                object.put("type", 14);
                                JSONObject data = new JSONObject();
                                data.put("value", "0");
                                object.put("data", data);
                                ScreenMessageSender.getInstance().send(object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void updateIntervalCameraInfo(AMapNaviCameraInfo startCamera, AMapNaviCameraInfo endCamera, int status) {
            // Interval cameras are ignored when warnings are off, and status 0 returns before any
            // camera data is stored.
            if (!NaviViewManager.getInstance().isCameraWarningEnabled()) {
                return;
            }
            if (status == 0) {
                return;
            }
            // Start and end camera fields are stored for statuses 1, 2 and 3. A null camera keeps
            // that side's previous values.
            if (startCamera != null) {
                DriveNaviController.setStartAverageSpeed(DriveNaviController.this, startCamera.getAverageSpeed());
                DriveNaviController.setStartCameraDistance(DriveNaviController.this, startCamera.getCameraDistance());
                DriveNaviController.setStartCameraSpeed(DriveNaviController.this, startCamera.getCameraSpeed());
                DriveNaviController.setStartCameraType(DriveNaviController.this, startCamera.getCameraType());
                DriveNaviController.setStartDistance(DriveNaviController.this, startCamera.getDistance());
                DriveNaviController.setStartIntervalRemainDistance(DriveNaviController.this, startCamera.getIntervalRemainDistance());
                DriveNaviController.setStartReasonableSpeed(DriveNaviController.this, startCamera.getReasonableSpeedInRemainDist());
                DriveNaviController.setStartX(DriveNaviController.this, startCamera.getX());
                DriveNaviController.setStartY(DriveNaviController.this, startCamera.getY());
            }
            if (endCamera != null) {
                DriveNaviController.setEndAverageSpeed(DriveNaviController.this, endCamera.getAverageSpeed());
                DriveNaviController.setEndCameraDistance(DriveNaviController.this, endCamera.getCameraDistance());
                DriveNaviController.setEndCameraSpeed(DriveNaviController.this, endCamera.getCameraSpeed());
                DriveNaviController.setEndCameraType(DriveNaviController.this, endCamera.getCameraType());
                DriveNaviController.setEndDistance(DriveNaviController.this, endCamera.getDistance());
                DriveNaviController.setEndIntervalRemainDistance(DriveNaviController.this, endCamera.getIntervalRemainDistance());
                DriveNaviController.setEndReasonableSpeed(DriveNaviController.this, endCamera.getReasonableSpeedInRemainDist());
                DriveNaviController.setEndX(DriveNaviController.this, endCamera.getX());
                DriveNaviController.setEndY(DriveNaviController.this, endCamera.getY());
            }
            // Status 1 only stores data. Status 2 drives the section display and status 3 resets
            // it.
            if (status != 1) {
                if (status == 2) {
                    // Status 2 acts only when the start camera type is 8 and its average speed is
                    // above 0. Setting the interval flag here makes updateCameraInfo skip point
                    // cameras.
                    if (DriveNaviController.getStartCameraType(DriveNaviController.this) == 8 && DriveNaviController.getStartAverageSpeed(DriveNaviController.this) > 0) {
                        DriveNaviController.setInIntervalCamera(DriveNaviController.this, true);
                        // A missing speed view returns after the interval flag has been set, so
                        // point-camera handling stays suppressed.
                        if (NaviViewManager.getInstance().getSpeedView() == null) {
                            return;
                        }
                        // Average speed above the camera speed switches to the section warning
                        // look once, guarded by the over-speed flag. For example, average 95
                        // against limit 80 enters this branch.
                        if (DriveNaviController.getStartAverageSpeed(DriveNaviController.this) > DriveNaviController.getStartCameraSpeed(DriveNaviController.this) && !DriveNaviController.isSectionOverSpeed(DriveNaviController.this)) {
                            View circleView = NaviViewManager.getInstance().getSpeedView().getmCircleView();
                            if (circleView.getVisibility() == View.VISIBLE) {
                                circleView.setVisibility(View.GONE);
                                circleView.clearAnimation();
                            }
                            TextView speedText = NaviViewManager.getInstance().getSpeedView().getmTextView();
                            TextView sectionResidueDistanceText = NaviViewManager.getInstance().getSpeedView().getSectionResidueDistanceText();
                            RelativeLayout roundRectLayout = NaviViewManager.getInstance().getSpeedView().getmRoundRectLayout();
                            RelativeLayout animationLayout = NaviViewManager.getInstance().getSpeedView().getAnimationLayout();
                            roundRectLayout.setAlpha(1.0F);
                            animationLayout.setAlpha(1.0F);
                            roundRectLayout.setBackgroundColor(Color.parseColor(NaviViewManager.getInstance().getSectionWarningColor()));
                            animationLayout.setBackgroundColor(Color.parseColor(NaviViewManager.getInstance().getSectionWarningColor()));
                            speedText.setTextColor(Color.parseColor(NaviViewManager.getInstance().getWarningTextColor()));
                            // Remaining distances of 1000 or more use one unit label and smaller
                            // values the other. For example, 1500 picks the first label and 800
                            // the second.
                            if (DriveNaviController.getIntervalRemainDistance(DriveNaviController.this) >= 1000) {
                                sectionResidueDistanceText.setText("\u5269\u4f59\u516c\u91cc");
                            } else {
                                sectionResidueDistanceText.setText("\u5269\u4f59\u7c73");
                            }
                            speedText.setText(String.valueOf(DriveNaviController.getStartAverageSpeed(DriveNaviController.this)));
                            speedText.setPadding(0, (int) DimensionUtils.standardUnitToPixelPrecise(20.0F), 0, 0);
                            speedText.setBackground(NaviViewManager.getInstance().createBackground(DriveNaviController.this.uiContext, NaviViewManager.getInstance().getSectionWarningBackground()));
                            if (roundRectLayout.getVisibility() == View.GONE) {
                                NaviViewManager.getInstance().getSpeedView().getSectionParentLayout().setVisibility(View.VISIBLE);
                                NaviViewManager.getInstance().showSectionLayout(roundRectLayout, NaviViewManager.getInstance().getSectionAnimParam(), animationLayout);
                            }
                            // The pulsing layout starts only if it is gone and NaviViewManager
                            // does not suppress animation; the scale is 1.07.
                            if (animationLayout.getVisibility() == View.GONE && !NaviViewManager.getInstance().isAnimationSuppressed()) {
                                animationLayout.setVisibility(View.VISIBLE);
                                NaviViewManager.getInstance().startScaleAnimation(animationLayout, 1.07F);
                            }
                            // The flags swap so that each look is applied only once per
                            // transition. Both section branches send type 14 with value "1".
                            DriveNaviController.setSectionNormal(DriveNaviController.this, false);
                            DriveNaviController.setSectionOverSpeed(DriveNaviController.this, true);
                            try {
                                DriveNaviController.setSpeedWarningState(DriveNaviController.this, 1);
                                JSONObject object = new JSONObject();
                                object.put("type", 14);
                                JSONObject data = new JSONObject();
                                data.put("value", "1");
                                object.put("data", data);
                                ScreenMessageSender.getInstance().send(object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (DriveNaviController.getStartAverageSpeed(DriveNaviController.this) <= DriveNaviController.getStartCameraSpeed(DriveNaviController.this) && !DriveNaviController.isSectionNormal(DriveNaviController.this)) {
                            // At or under the limit the calmer look is applied once: no pulse, 0.8
                            // alpha, and point-camera display disabled through NaviViewManager.
                            View circleView = NaviViewManager.getInstance().getSpeedView().getmCircleView();
                            if (circleView.getVisibility() == View.VISIBLE) {
                                circleView.setVisibility(View.GONE);
                                circleView.clearAnimation();
                            }
                            NaviViewManager.getInstance().setPointCameraEnabled(false);
                            TextView speedText = NaviViewManager.getInstance().getSpeedView().getmTextView();
                            TextView sectionResidueDistanceText = NaviViewManager.getInstance().getSpeedView().getSectionResidueDistanceText();
                            RelativeLayout animationLayout = NaviViewManager.getInstance().getSpeedView().getAnimationLayout();
                            RelativeLayout roundRectLayout = NaviViewManager.getInstance().getSpeedView().getmRoundRectLayout();
                            roundRectLayout.setAlpha(0.8F);
                            roundRectLayout.setBackgroundColor(Color.parseColor(NaviViewManager.getInstance().getSectionNormalColor()));
                            animationLayout.setBackgroundColor(Color.parseColor(NaviViewManager.getInstance().getSectionNormalColor()));
                            speedText.setTextColor(Color.parseColor(NaviViewManager.getInstance().getNormalTextColor()));
                            speedText.setPadding(0, (int) DimensionUtils.standardUnitToPixelPrecise(20.0F), 0, 0);
                            if (DriveNaviController.getIntervalRemainDistance(DriveNaviController.this) >= 1000) {
                                sectionResidueDistanceText.setText("\u5269\u4f59\u516c\u91cc");
                            } else {
                                sectionResidueDistanceText.setText("\u5269\u4f59\u7c73");
                            }
                            speedText.setText(String.valueOf(DriveNaviController.getStartAverageSpeed(DriveNaviController.this)));
                            speedText.setBackground(NaviViewManager.getInstance().createBackground(DriveNaviController.this.uiContext, NaviViewManager.getInstance().getSectionNormalBackground()));
                            // In the normal look a running pulse is stopped and hidden, and the
                            // section layout is shown with no animation layout.
                            if (animationLayout.getVisibility() == View.VISIBLE) {
                                animationLayout.setVisibility(View.GONE);
                                animationLayout.clearAnimation();
                            }
                            if (roundRectLayout.getVisibility() == View.GONE) {
                                NaviViewManager.getInstance().getSpeedView().getSectionParentLayout().setVisibility(View.VISIBLE);
                                NaviViewManager.getInstance().showSectionLayout(roundRectLayout, NaviViewManager.getInstance().getSectionAnimParam(), null);
                            }
                            DriveNaviController.setSectionNormal(DriveNaviController.this, true);
                            DriveNaviController.setSectionOverSpeed(DriveNaviController.this, false);
                            try {
                                DriveNaviController.setSpeedWarningState(DriveNaviController.this, 1);
                                JSONObject object = new JSONObject();
                                object.put("type", 14);
                                JSONObject data = new JSONObject();
                                data.put("value", "1");
                                object.put("data", data);
                                ScreenMessageSender.getInstance().send(object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // On every status 2 update, whichever branch ran, the average speed,
                        // remaining-distance tip and unit label are refreshed. The label is
                        // reassigned only when it differs.
                        NaviViewManager.getInstance().getSpeedView().getmTextView().setText(String.valueOf(DriveNaviController.getStartAverageSpeed(DriveNaviController.this)));
                        NaviViewManager.getInstance().getSpeedView().getSectionResidueDistanceTip().setText(FormatHelper.formatRemain(DriveNaviController.getIntervalRemainValue(DriveNaviController.this)));
                        if (DriveNaviController.getIntervalRemainDistance(DriveNaviController.this) >= 1000) {
                            if (!NaviViewManager.getInstance().getSpeedView().getSectionResidueDistanceText().getText().equals("\u5269\u4f59\u516c\u91cc")) {
                                NaviViewManager.getInstance().getSpeedView().getSectionResidueDistanceText().setText("\u5269\u4f59\u516c\u91cc");
                            }
                        } else if (!NaviViewManager.getInstance().getSpeedView().getSectionResidueDistanceText().getText().equals("\u5269\u4f59\u7c73")) {
                            NaviViewManager.getInstance().getSpeedView().getSectionResidueDistanceText().setText("\u5269\u4f59\u7c73");
                        }
                    }
                } else if (status == 3) {
                    // Status 3 clears every section and over-speed flag and re-enables point
                    // cameras before the speed view check, so the state resets even with no view.
                    DriveNaviController.setSectionNormal(DriveNaviController.this, false);
                    DriveNaviController.setSectionOverSpeed(DriveNaviController.this, false);
                    DriveNaviController.setInIntervalCamera(DriveNaviController.this, false);
                    DriveNaviController.setOverSpeedTime(DriveNaviController.this, 0L);
                    DriveNaviController.setOverSpeedShown(DriveNaviController.this, false);
                    DriveNaviController.setNormalSpeedShown(DriveNaviController.this, false);
                    NaviViewManager.getInstance().setPointCameraEnabled(true);
                    // Without a speed view the method returns before the layout restore and the
                    // second-screen message.
                    if (NaviViewManager.getInstance().getSpeedView() == null) {
                        return;
                    }
                    TextView speedText = NaviViewManager.getInstance().getSpeedView().getmTextView();
                    speedText.setPadding(0, 0, 0, (int) DimensionUtils.standardUnitToPixelPrecise(10.0F));
                    speedText.setTextColor(Color.parseColor(NaviViewManager.getInstance().getNormalTextColor()));
                    speedText.setBackground(NaviViewManager.getInstance().createBackground(DriveNaviController.this.uiContext, NaviViewManager.getInstance().getNormalBackgroundColor()));
                    RelativeLayout roundRectLayout = NaviViewManager.getInstance().getSpeedView().getmRoundRectLayout();
                    // The section layout is hidden through NaviViewManager's animation only when
                    // visible. The pulse animation is cleared unconditionally.
                    if (roundRectLayout.getVisibility() == View.VISIBLE) {
                        NaviViewManager.getInstance().hideSectionLayout(roundRectLayout, NaviViewManager.getInstance().getSectionAnimParam());
                    }
                    RelativeLayout animationLayout = NaviViewManager.getInstance().getSpeedView().getAnimationLayout();
                    if (animationLayout.getVisibility() == View.VISIBLE) {
                        animationLayout.setVisibility(View.GONE);
                    }
                    animationLayout.clearAnimation();
                    try {
                        DriveNaviController.setSpeedWarningState(DriveNaviController.this, 0);
                        JSONObject object = new JSONObject();
                        object.put("type", 14);
                        JSONObject data = new JSONObject();
                        data.put("value", "0");
                        object.put("data", data);
                        ScreenMessageSender.getInstance().send(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult result) {
            // The calculating flag is cleared before anything else, so a new calculation can start
            // even if the code below throws.
            DriveNaviController.getCalculatingFlag().set(false);
            Map map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onCalculateRouteFailure");
            map.put("orderId", DriveNaviController.this.getOrderId());
            map.put("CalcRouteType", "" + result.getCalcRouteType());
            map.put("error code", "" + result.getErrorCode());
            map.put("msg", result.getErrorDetail());
            SdkLog.event("sdk", "sdk_calc_route_fail", map);
            // The network failure toast is shown before the destroyed check, so it appears even
            // for a destroyed controller.
            ToastHelper.show(ResHelper.getString(R.string.navi_net_fail));
            if (DriveNaviController.hasDestroyed(DriveNaviController.this)) {
                return;
            }
            // routeCalculated becomes false, the calculate callback gets Boolean.FALSE, and under
            // screen sync a type 3 message with value "0" follows.
            DriveNaviController.setRouteCalculated(DriveNaviController.this, false);
            if (DriveNaviController.getCalculateCallback(DriveNaviController.this) != null) {
                DriveNaviController.getCalculateCallback(DriveNaviController.this).callback(Boolean.FALSE);
            }
            if (NaviViewManager.getInstance().isScreenSyncEnabled()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", 3);
                    JSONObject data = new JSONObject();
                    data.put("value", "0");
                    object.put("data", data);
                    ScreenMessageSender.getInstance().send(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
            // The path id is read from the navi's current path and stored before the destroyed
            // check, so the route id stays current even after destruction.
            long pathid = DriveNaviController.getNavi(DriveNaviController.this).getNaviPath().getPathid();
            DriveNaviController.getRouteId(DriveNaviController.this).set(pathid);
            SdkLog.getInstance().log("onCalculateRouteSuccess routeID : " + pathid, null);
            int calcRouteType = result.getCalcRouteType();
            // Every calculation type except 200 is reported to TrackLog with order id and state.
            if (calcRouteType != 200) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "" + calcRouteType);
                    object.put("orderid", DriveNaviController.this.getOrderId());
                    object.put("orderstate", DriveNaviController.this.getOrderState());
                    TrackLog.report("dri-Navigation", "Calculatetheway", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The flag is cleared only after the path id is read, so an exception from getNaviPath
            // would leave it set.
            DriveNaviController.getCalculatingFlag().set(false);
            String logText = "onCalculateRouteSuccess " + result;
            Map map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onCalculateRouteSuccess");
            map.put("orderId", DriveNaviController.this.getOrderId());
            map.put("CalcRouteType", "" + calcRouteType);
            SdkLog.event("sdk", "sdk_callback", map);
            // Past this check, success mirrors failure: routeCalculated becomes true, the callback
            // gets Boolean.TRUE, and type 3 is sent with value "1".
            if (DriveNaviController.hasDestroyed(DriveNaviController.this)) {
                return;
            }
            DriveNaviController.setRouteCalculated(DriveNaviController.this, true);
            if (DriveNaviController.getCalculateCallback(DriveNaviController.this) != null) {
                DriveNaviController.getCalculateCallback(DriveNaviController.this).callback(Boolean.TRUE);
            }
            if (NaviViewManager.getInstance().isScreenSyncEnabled()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", 3);
                    JSONObject data = new JSONObject();
                    data.put("value", "1");
                    object.put("data", data);
                    ScreenMessageSender.getInstance().send(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The callbacks from here to the end have empty bodies, so these events are ignored,
        // including onStopNavi and the route-change suggestions.
        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {}

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {}

        @Override
        public void notifyParallelRoad(int roadType) {}

        @Override
        public void onEndEmulatorNavi() {}

        // The two-argument text callback does nothing; all speech goes through the single-argument
        // onGetNavigationText above.
        @Override
        public void onGetNavigationText(int textType, String text) {}

        @Override
        public void onGpsOpenStatus(boolean enabled) {}

        @Override
        public void onInnerNaviInfoUpdate(InnerNaviInfo info) {}

        @Override
        public void onInnerNaviInfoUpdate(InnerNaviInfo[] infos) {}

        @Override
        public void onPlayRing(int ringType) {}

        @Override
        public void onSelectRouteId(int routeId) {}

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {}

        @Override
        public void onStopNavi() {}

        @Override
        public void onSuggestChangePath(long newPathId, long oldPathId, int reason, String reasonText) {}

        @Override
        public void onTrafficStatusUpdate() {}

        @Override
        public void onUpdateNaviPath() {}

        // The array form of lane info is ignored; only the single AMapLaneInfo overload updates
        // the lane view.
        @Override
        public void showLaneInfo(AMapLaneInfo[] infos, byte[] backgrounds, byte[] recommends) {}

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {}

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat stat) {}

        @Override
        public void updateBackupPath(NaviPath[] paths) {}
    };
}
