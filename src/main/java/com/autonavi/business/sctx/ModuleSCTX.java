/*
 * Exposes order-tracking and navigation controls to script pages as the module "sctx", forwarding
 * most calls to an OnOrderStateChangeListener that native code attaches through
 * setOrderStateChangeListener. Most forwarding methods return silently while no listener is
 * attached. The order-status and GPS-weak callbacks are stored so they can be handed over when the
 * listener arrives, while the common listener goes to the NaviCommonListenerManager singleton
 * instead. The isNotNeedShowProtocol flag links startNavi, stopNavi and isInNavi, and
 * onModuleDestroy detaches callbacks and drops the listener.
 */
package com.autonavi.business.sctx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapRouteActivity;
import com.autonavi.business.activity.NewMapActivity;
import com.autonavi.business.ad.AdUtil;
import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.wing.AppLifecycleHandler;
import com.autonavi.common.Callback;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;
import com.autonavi.minimap.ajx3.util.DimensionUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventLog;

@AjxModule(ModuleSCTX.MODULE_NAME)
public class ModuleSCTX extends AbstractModule {
    public static final String MODULE_NAME = "sctx";
    /**
     * Stays null until native code calls setOrderStateChangeListener, and onModuleDestroy sets it
     * back to null, so every forwarding method must tolerate null.
     */
    public OnOrderStateChangeListener mOnOrderStateChangeListener;
    /**
     * Holds the last via JSON string actually forwarded, so setOrderVia can drop identical
     * repeats; the comparison is on the raw text.
     */
    private String mLastOrderVia = null;
    /**
     * The status and GPS-weak callbacks are kept for replay to a late listener; mCommonListener is
     * kept so the same object can later be removed from NaviCommonListenerManager.
     */
    private JsFunctionCallback mOrderStatusJsFunctionCallback, mGpsWeakCallback, mCommonListener;
    private  Context mContext;
    /**
     * Starts true and is changed only by setIsNotNeedShowProtocolCallback; while false, isInNavi
     * reports true and stopNavi marks the order as cancelled.
     */
    private boolean isNotNeedShowProtocol = true;

    public ModuleSCTX(IAjxContext ajxContext) {
        super(ajxContext);
        // Captured once at construction; setOpenScreenCallback and removeOpenScreenCallback cast
        // it to NewMapActivity, so any other context makes those calls throw ClassCastException.
        mContext = getNativeContext();
    }

	public void setOrderStateChangeListener(
			OnOrderStateChangeListener onOrderStateChangeListener) {
		// Passing null detaches the module, and the non-null checks below then skip the hand-over.
		this.mOnOrderStateChangeListener = onOrderStateChangeListener;
        // Status and GPS-weak callbacks registered by script before the listener arrived are stored
        // and handed over here, so registration order between script and native does not matter.
        if(null != mOrderStatusJsFunctionCallback && null != mOnOrderStateChangeListener){
            mOnOrderStateChangeListener.setAjxOrderStatusCallback(mOrderStatusJsFunctionCallback);
        }
        if(null != mGpsWeakCallback && null != mOnOrderStateChangeListener){
            mOnOrderStateChangeListener.setAjxGpsWeakCallback(mGpsWeakCallback);
        }
	}

	/**
     * <pre>
     * 通知订单状态改变
     * </pre>
     *
     * @param orderId 订单号
     * @param state 订单状态（数值字符串）
     */
    @AjxMethod(value = "setOrderState", invokeMode = "sync" )
    public void setOrderState(String orderId, String state) {

        // An empty or null id or state is dropped with no error back to script.
        if(TextUtils.isEmpty(orderId) || TextUtils.isEmpty(state)){
            return;
        }

		// Without an attached listener, the update is routed through the OrderStateListenerManager
		// registry by order id; if neither exists, the update is dropped.
		OnOrderStateChangeListener listener = mOnOrderStateChangeListener;
		if(null==listener){
			listener = OrderStateListenerManager.getInstance().getListener(orderId);
			if(null==listener){
				return;
			}
		}
        EventLog.beginDebug();
        new StringBuilder("ModuleSCTX.setOrderState(").append(orderId).append(",").append(state)
                .append(") \n context：").append(getContext()).append(" \n ModuleSCTX:").append(this)
                .append("|\n listener ").append(listener);
        getContext().getJsPath();
        EventLog.endDebug();
        // The chosen listener must be bound to the same order; a listener for order "A" ignores a
        // call for order "B".
        if (!orderId.equals(listener.getOrderId())) {
            EventLog.beginDebug();
            new StringBuilder("mOnOrderStateChangeListener.getOrderId():").append(listener.getOrderId());
            EventLog.endDebug();
		    return;
		}
		// The state arrives as a numeric string and is truncated toward zero, so "3.0" becomes 3
		// and "2.7" becomes 2; a non-numeric string throws NumberFormatException, which is not
		// caught here.
		listener.onAjxOrderStateChange((int)Double.parseDouble(state));
    }

    /**
     * <pre>
     * 通知司机到达乘客时间
     * </pre>
     *
     * @param timeout
     */
    @AjxMethod("setDriverArriveTime")
    public void setDriverArriveTime(long timeout) {
    	// The timeout value is passed through unchanged; without a listener the call is dropped.
    	if(null==mOnOrderStateChangeListener){return;}
        mOnOrderStateChangeListener.onDriverArrive(timeout);
    }

    /**
     * <pre>
     * 开始导航
     * </pre>
     *
     *
     */
    @AjxMethod("startNavi")
    public void startNavi(String jsonStr,final JsFunctionCallback callback) {
        if (null != mOnOrderStateChangeListener) {
            // The protocol callback lets the listener report back whether the protocol step is
            // skipped, which later drives stopNavi and isInNavi; without a listener the script
            // callback is never called.
            mOnOrderStateChangeListener.startNavi(jsonStr, callback, setIsNotNeedShowProtocolCallback);
        }
    }

    /**
     * Expects a Boolean; any other value fails the cast, and the error branch does nothing, so the
     * flag keeps its previous value.
     */
    public Callback setIsNotNeedShowProtocolCallback = new Callback() {
        @Override
        public void callback(Object o) {
            isNotNeedShowProtocol = (Boolean) o;
        }

        @Override
        public void error(Throwable throwable, boolean b) {

        }
    };

    /**
     * <pre>
     * 停止导航
     * </pre>
     *
     *
     */
    @AjxMethod("stopNavi")
    public void stopNavi(Boolean isPlaySound) {

        // The route activity is exited before the listener check, so leaving navigation works even
        // with no listener attached.
        if(isInNavi()){
            AmapNaviPage.getInstance().exitRouteActivity();
        }
    	if(null==mOnOrderStateChangeListener){return;}
        // A false protocol flag means navigation ends as a cancellation rather than a normal stop.
        if(!isNotNeedShowProtocol){
            mOnOrderStateChangeListener.setIsCancelOrder(true);
        }

        // The boxed parameter may be null from script; null and false both skip the sound call.
        if(null != isPlaySound && isPlaySound) {
            mOnOrderStateChangeListener.isPlaySound(isPlaySound);
        }
    }

    @AjxMethod(value = "isInNavi", invokeMode = "sync")
    public boolean isInNavi(){

        // True when the top activity is AmapRouteActivity, or when the protocol flag is false even
        // though no route activity is on top.
        Activity activity = AppLifecycleHandler.getTopActivity();

        if (activity instanceof AmapRouteActivity) {
            return true;
        } else {
            if (!isNotNeedShowProtocol) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * <pre>
     * 显示路线预览，参数为四边偏移
     * </pre>
     *
     *
     */
    @AjxMethod("routePreview")
    public void routePreview(String route) {
    	if (null == mOnOrderStateChangeListener) {
    		return;
    	}
    	try {
    		JSONObject offsetObj = new JSONObject(route);
    		// Each offset is read in script standard units, defaults to 0 when absent, and is
    		// converted to pixels and truncated to int; for example a missing leftOffSet gives 0
    		// pixels. Invalid JSON prints a stack trace and skips the preview.
    		int leftOffSet = (int) DimensionUtils.standardUnitToPixelPrecise((float)offsetObj.optDouble("leftOffSet",0));
    		int topOffSet = (int) DimensionUtils.standardUnitToPixelPrecise((float)offsetObj.optDouble("topOffSet",0));
    		int rightOffSet = (int) DimensionUtils.standardUnitToPixelPrecise((float)offsetObj.optDouble("rightOffSet",0));
    		int bottomOffSet = (int) DimensionUtils.standardUnitToPixelPrecise((float)offsetObj.optDouble("bottomOffSet",0));

			mOnOrderStateChangeListener.onRoutePreview(leftOffSet, topOffSet, rightOffSet, bottomOffSet);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * <pre>
	 *  设置路线预览自动退出时间间隔，未启用时为 -1
	 * </pre>
	 */
	@AjxMethod("autoRoutePreview")
	public void autoRoutePreview(String autoRoutePreview) {
		if (null == mOnOrderStateChangeListener) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(autoRoutePreview);
			// "enable" is required, so a missing key throws JSONException and nothing is
			// forwarded; {"enable":false} sends -1, while {"enable":true} also requires
			// "interval".
			boolean enable = jsonObject.getBoolean("enable");
			int interval = -1;
			if (enable) {
				interval = jsonObject.getInt("interval");
			}
			mOnOrderStateChangeListener.autoRoutePreview(interval);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * <pre>
     * 设置图标显隐
     * </pre>
     *
     *
     */
    @AjxMethod("setIconVisibility")
    public void setIconVisibility(String jsonStr) {
    	if(null==mOnOrderStateChangeListener){return;}
        mOnOrderStateChangeListener.setIconVisibility(jsonStr);
    }

    /**
     * <pre>
     * 显示出发线路
     * </pre>
     *
     *
     */
    @AjxMethod("showInitDriveRoute")
    public void showInitDriveRoute() {
    	if(null == mOnOrderStateChangeListener){return;}
    	mOnOrderStateChangeListener.showInitDriveRoute();
    }

    /**
     * <pre>
     * 隐藏出发线路
     * </pre>
     *
     *
     */
    @AjxMethod("hideInitDriveRoute")
    public void hideInitDriveRoute() {
    	if(null == mOnOrderStateChangeListener){return;}
    	mOnOrderStateChangeListener.hideInitDriveRoute();
    }

    /**
     * <pre>
     * 初始化订单
     * </pre>
     *
     *
     */
    @AjxMethod("initOrder")
    public void initOrderInfo(String jsonStr) {
        // Order initialisation goes to the current page rather than the listener, and only an
        // Ajx3Page receives it; any other page ignores the call.
        final IPageContext iPageContext = AMapPageUtil.getPageContext();
        if(iPageContext instanceof Ajx3Page){
            ((Ajx3Page)iPageContext).initOrder(getContext(),jsonStr);
        }
    }

    /**
     * <pre>
     * 更新订单
     * </pre>
     *
     *
     */
    @AjxMethod("updateOrder")
    public void updateOrderInfo(String jsonStr) {
        EventLog.beginDebug();
        new StringBuilder("ModuleSCTX.updateOrder jsonStr:").append(jsonStr).append(" mOnOrderStateChangeListener:")
                .append(mOnOrderStateChangeListener);
        EventLog.endDebug();
        // The debug block above runs before this check, so even empty input reaches it.
        if(TextUtils.isEmpty(jsonStr)){
            return;
        }
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            String orderId = jsonObject.optString("orderId");
            // A missing "orderId" yields an empty string and a missing "price" yields NaN, and
            // both are still forwarded.
            double price = jsonObject.optDouble("price");

            if(null != mOnOrderStateChangeListener){
                mOnOrderStateChangeListener.updateOrderPrice(orderId, price);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * <pre>
     * 设置订单途经点
     * </pre>
     *
     *
     */
    @AjxMethod("setOrderVia")
    public void setOrderVia(String orderId,String jsonStr) {
        EventLog.beginDebug();
        new StringBuilder("ModuleSCTX.setOrderVia jsonStr:").append(jsonStr)
                .append(" mOnOrderStateChangeListener:").append(mOnOrderStateChangeListener);
        EventLog.endDebug();

        if(TextUtils.isEmpty(jsonStr)){
            return;
        }
        try{
            // An unchanged via string is dropped unless it asks for route data to be uploaded
            // again; the same content with reordered keys counts as a change.
            if(jsonStr.equals(mLastOrderVia)){
                //途经点没有变化，却标记需要回传道路信息时，可以放过去
                JSONObject object = new JSONObject(jsonStr);
                boolean isUploadRouteMsg = object.optBoolean("isUploadRouteMsg",false);
                if(!isUploadRouteMsg){
                    return;
                }
            }

            // The last via is recorded only when it is forwarded, so a string sent while no
            // listener exists is not remembered and will be forwarded on a later call.
            if(null != mOnOrderStateChangeListener){
                mLastOrderVia = jsonStr;

                mOnOrderStateChangeListener.setOrderVia(orderId, jsonStr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
     * <pre>
     * 假如GPS信号弱，回调通知页面
     * </pre>
     *
     *
     */
	@AjxMethod("setGpsWeakCallback")
	public void setAjxGpsWeakCallback(final JsFunctionCallback callback) {
		// Stored before the null check so that setOrderStateChangeListener can hand it over later.
		mGpsWeakCallback = callback;
		if(null == mOnOrderStateChangeListener ){
			return;
		}
        mOnOrderStateChangeListener.setAjxGpsWeakCallback(callback);
	}

	/**
     * <pre>
     * 订单状态变化回调
     * </pre>
     *
     *
     */
	@AjxMethod("setOrderStatusCallback")
	public void setAjxOrderStatusCallback(final JsFunctionCallback callback) {
		// Stored before the null check so a listener attached later still receives it.
		mOrderStatusJsFunctionCallback = callback;
		if(null == mOnOrderStateChangeListener){
			return;
		}
        mOnOrderStateChangeListener.setAjxOrderStatusCallback(callback);
	}

	/**
     * <pre>
     * 去掉订单状态变化监听
     * </pre>
     *
     *
     */
	@AjxMethod("removeOrderStatusCallback")
	public void removeAjxOrderStatusCallback() {
		// Clearing the stored copy keeps a later listener from being given the removed callback.
		mOrderStatusJsFunctionCallback = null;
		if(null == mOnOrderStateChangeListener){
			return;
		}
        mOnOrderStateChangeListener.removeAjxOrderStatusCallback();
	}

	/**
     * <pre>
     * 司机路线变化回调
     * </pre>
     *
     *
     */
	@AjxMethod("setDriverRouteChangeCallback")
	public void setDriverRouteChangeCallback(final JsFunctionCallback callback) {
		// This callback is not stored, so it reaches only a listener already attached; the same
		// holds for the other callback setters below that lack a field.
		if(null == mOnOrderStateChangeListener){
			return;
		}
        mOnOrderStateChangeListener.setDriverRouteChangeCallback(callback);
	}

	@AjxMethod("removeDriverRouteChangeCallback")
	public void removeDriverRouteChangeCallback() {
		if(null == mOnOrderStateChangeListener){
			return;
		}
        mOnOrderStateChangeListener.removeDriverRouteChangeCallback();
	}

	/**
     * <pre>
     * 司机导航信息回调
     * </pre>
     *
     *
     */
	@AjxMethod("setDriverNaviInfoCallback")
	public void setDriverNaviInfoCallback(final JsFunctionCallback callback) {
		if(null == mOnOrderStateChangeListener){
			return;
		}
		mOnOrderStateChangeListener.setDriverNaviInfoCallback(callback);
	}

	@AjxMethod("removeDriverNaviInfoCallback")
	public void removeDriverNaviInfoCallback() {
		if(null == mOnOrderStateChangeListener){
			return;
		}
		mOnOrderStateChangeListener.removeDriverNaviInfoCallback();
	}

    /**
     * <pre>
     * 按事件类型添加回调
     * </pre>
     *
     *
     */
    @AjxMethod("addEventListener")
    public void addEventListener(String jsonParams,final JsFunctionCallback callback) {
        EventLog.beginDebug();
        new StringBuilder("ModuleSCTX.addEventListener jsonStr:").append(jsonParams).append(" mOnOrderStateChangeListener:")
                .append(mOnOrderStateChangeListener);
        EventLog.endDebug();

        if(TextUtils.isEmpty(jsonParams)){
            return;
        }
        try{
            JSONObject object = new JSONObject(jsonParams);
            // -1 serves as the missing-type marker, so an absent "type" or an explicit -1
            // registers nothing.
            int type = object.optInt("type",-1);
            if (type == -1) {
                return;
            }
            if(null != mOnOrderStateChangeListener){
                mOnOrderStateChangeListener.addEventListener(type, callback);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


	 /**
     * <pre>
     * 平行路信息回调
     * </pre>
     *
     *
     */
	 @AjxMethod("setParallelRoadCallback")
	 public void setNaviParallelRoadCallback(JsFunctionCallback callback) {
		 if(null == mOnOrderStateChangeListener ){
			 return;
		 }
		 mOnOrderStateChangeListener.setNaviParallelRoadCallback(callback);
	 }

	 @AjxMethod("removeParallelRoadCallback")
	 public void removeNaviParallelRoadCallback() {
		 if(null == mOnOrderStateChangeListener ){
			 return;
		 }
		 mOnOrderStateChangeListener.removeNaviParallelRoadCallback();
	 }

	 @AjxMethod("switchParallelRoad")
	 public void switchParallelRoad(double parallelType) {
		 // Script numbers arrive as doubles and are truncated, so 1.0 becomes type 1.
		 int type = (int) parallelType;
		 if(null == mOnOrderStateChangeListener ){
			 return;
		 }
		 mOnOrderStateChangeListener.switchParallelRoad(type);
	 }

    /**
	 * <pre>
	 * 设置终点围栏半径
	 * </pre>
	 */
	@AjxMethod("setDestinationFenceRadius")
	public void setDestinationFenceRadius(final int radius) {
		if (null == mOnOrderStateChangeListener) {
			return;
		}
		mOnOrderStateChangeListener.setDestinationFenceRadius(radius);
	}

	/**
	 * <pre>
	 * 算路的回调
	 * </pre>
	 */
	@AjxMethod("addCalculateNaviRouteListener")
	public void setCalculateNaviRouteListener(final JsFunctionCallback callback) {
		if (null == mOnOrderStateChangeListener) {
			return;
		}
		mOnOrderStateChangeListener.setCalculateNaviRouteListener(callback);
	}

	@AjxMethod("removeCalculateNaviRouteListener")
	public void removeCalculateNaviRouteListener() {
		if (null == mOnOrderStateChangeListener) {
			return;
		}
		mOnOrderStateChangeListener.removeCalculateNaviRouteListener();
	}

	/**
     * <pre>
     * 设置通用导航监听，替换之前的监听
     * </pre>
     *
     *
     */
	 @AjxMethod("setCommonListener")
	 public void setCommonListener(JsFunctionCallback callback) {

		 // Replacement is remove-then-add; on the first call mCommonListener is still null and
		 // that null is what gets removed. This path does not depend on the order listener.
		 NaviCommonListenerManager.getInstance().removeCommonListener(mCommonListener);
		 mCommonListener = callback;
		 NaviCommonListenerManager.getInstance().addCommonListener(mCommonListener);
	 }

    /**
     * <pre>
     * 更新导航中心参数
     * </pre>
     *
     *
     */
    @AjxMethod("updateNaviCenterParams")
    public void updateNaviCenterParams(String jsonStr) {

        if(null != mOnOrderStateChangeListener){
            mOnOrderStateChangeListener.updateNaviCenterParams(jsonStr);
        }
    }

    /**
     * <pre>
     * 导航重算路线
     * </pre>
     */
    @AjxMethod("reCalculateNaviRoute")
    public void reCalculateNaviRoute() {
        if (null != mOnOrderStateChangeListener) {
            mOnOrderStateChangeListener.reCalculateNaviRoute();
        }
    }

    /**
     * <pre>
     * 设置多路线导航模式
     * </pre>
     *
     *
     */
    @AjxMethod("setMultipleRouteNaviMode")
    public void setMultipleRouteNaviMode(boolean isMultipleRouteNaviMode) {
        if(null != mOnOrderStateChangeListener){
            mOnOrderStateChangeListener.setMultipleRouteNaviMode(isMultipleRouteNaviMode);
        }
    }

    /**
     * <pre>
     * 恢复导航自定义视图
     * </pre>
     *
     *
     */
    @AjxMethod("resetNaviCustomView")
    public void resetNaviCustomView(String jsonStr) {
        if(null != mOnOrderStateChangeListener){
            mOnOrderStateChangeListener.resetNaviCustomView(jsonStr);
        }
    }

    /**
     * <pre>
     * 更新导航自定义视图
     * </pre>
     *
     *
     */
    @AjxMethod("setNaviCustomView")
    public void setNaviCustomView(String jsonStr) {
        if(null != mOnOrderStateChangeListener){
            mOnOrderStateChangeListener.setNaviCustomView(jsonStr);
        }
    }

    /**
     * <pre>
     * 显示弹窗
     * </pre>
     *
     *
     */
    @AjxMethod("alert")
    public void alert(String jsonStr, final JsFunctionCallback callback) {
        // A new NaviAlert is built per call because each instance accumulates its button lists and
        // dismiss flag for one dialog.
        NaviAlert alert = new NaviAlert();
        alert.alert(jsonStr, callback);
    }

    /**
     * <pre>
     * 导航中部图标
     * </pre>
     *
     *
     */
    @AjxMethod("setNaviIcon")
    public void setNaviIcon(String iconUrl) {
        if(null != mOnOrderStateChangeListener){
            mOnOrderStateChangeListener.naviChangeMiddleIcon(iconUrl);
        }
    }

    /**
     * <pre>
     * 导航底部信息
     * </pre>
     *
     *
     */
    @AjxMethod("setNaviBottomMessage")
    public void setNaviBottomMessage(String msg) {
        if(null != mOnOrderStateChangeListener){
            mOnOrderStateChangeListener.setNaviBottomMessage(msg);
        }
    }

    /**
     * <pre>
     * 是否正在展示开屏页
     * </pre>
     */
    @AjxMethod(value = "isInOpenScreen", invokeMode = "sync")
    public boolean isInOpenScreen() {
        // Reads a static flag directly, so the answer reflects the splash state at the moment of
        // the synchronous call.
        return AdUtil.isShowSplash;
    }

    /**
     * <pre>
     * 设置开屏页回调
     * </pre>
     */
    @AjxMethod("setOpenScreenCallback")
    public void setOpenScreenCallback(JsFunctionCallback callback) {
        ((NewMapActivity)mContext).setOpenScreenCallback(callback);
    }

    /**
     * <pre>
     * 移除开屏页回调
     * </pre>
     */
    @AjxMethod("removeOpenScreenCallback")
    public void removeOpenScreenCallback() {
        ((NewMapActivity)mContext).removeOpenScreenCallback();
    }

    /**
     * 卸载模块回调
     */
    @Override
    public void onModuleDestroy() {
        // Teardown clears the parallel-road and order-status callbacks on the listener before
        // dropping it, then unregisters the common listener from the singleton manager and forgets
        // the stored GPS-weak callback.
        super.onModuleDestroy();
        if(null != mOnOrderStateChangeListener){
            mOnOrderStateChangeListener.setNaviParallelRoadCallback(null);
            mOnOrderStateChangeListener.setAjxOrderStatusCallback(null);
            mOnOrderStateChangeListener = null;
        }
        NaviCommonListenerManager.getInstance().removeCommonListener(mCommonListener);
        mGpsWeakCallback = null;
    }




}
