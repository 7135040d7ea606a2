/*
 * Script-side bridge module that exposes Bluetooth printer operations and forwards each one to the
 * object returned by BlePrinter.getInstance. Each asynchronous method logs an event and then
 * checks isConnectedReady. When ready it forwards the callback to BlePrinter; otherwise it answers
 * the callback at once with a fixed JSON reply. onModuleDestroy calls release on that BlePrinter.
 * Two synchronous helpers turn strings into hexadecimal text.
 */
package com.valdevia.printer;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;
import com.autonavi.minimap.ajx3.modules.internalmodules.AjxModuleBluetooth;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.BlePrinter;
import unnamed.SdkLogger;

@AjxModule(ModuleBluetooth.MODULE_NAME)
public class ModuleBluetooth extends AjxModuleBluetooth {
    public ModuleBluetooth(IAjxContext context) {
        super(context);
    }

    private Context mContext;
    private BlePrinter bluetoothPrinterHelper;

    public static final String TAG = "ModulePrinter";
    public static final String MODULE_NAME = "ajx.bluetooth";

    {
        // Instance initializers run after super(context) returns, so getNativeContext can already
        // be used to fill both fields here.
        mContext = getNativeContext();
        bluetoothPrinterHelper = BlePrinter.getInstance(getNativeContext());
    }

    @Override
    public void onModuleDestroy() {
        super.onModuleDestroy();
        // Looks BlePrinter up again through the stored context rather than using the cached field.
        BlePrinter.getInstance(mContext).release();
    }

    /**
     * 打开系统蓝牙
     */
    @AjxMethod("openSystemBluetooth")
    public void openSystemBluetooth() {
        bluetoothPrinterHelper.enableBluetooth(mContext);
    }

    /**
     * 弹出打印机列表
     */
    @AjxMethod("popupPrinterList")
    public void showPrinterList(JsFunctionCallback callback) {

        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("action", "popupWindow");
        eventMap.put("msg", "\u5c55\u793a\u6253\u5370\u673a\u5217\u8868\u9875");
        eventMap.put("btConnected", "" + bluetoothPrinterHelper.isConnectedReady());
        SdkLogger.log("native", "printer", eventMap);
        // The id is the current local time to the second as 14 digits (year, month, day, hour,
        // minute, second), so two popups within the same second get the same id.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String orderId = df.format(new Date(System.currentTimeMillis()));
        bluetoothPrinterHelper.openPrinterList(mContext, orderId, callback, 0);
    }

    /**
     * 蓝牙打印机数据传输
     * 
     * @param data  传输的数据
     */
    @AjxMethod("sendPrinterData")
    public void sendPrinterData(String data, JsFunctionCallback callback) {
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("action", "sendPrinterData");
        eventMap.put("msg", "\u6253\u5370\u6570\u636e");
        eventMap.put("printData", data);
        eventMap.put("btConnected", "" + bluetoothPrinterHelper.isConnectedReady());
        SdkLogger.log("native", "printer", eventMap);
        if (bluetoothPrinterHelper.isConnectedReady()) {
            bluetoothPrinterHelper.startPrint(data, callback);
        } else {
            try {
                JSONObject object = new JSONObject();
                // Fixed reply used when no printer is ready. The callback fires before the second
                // log entry, so an exception from the callback skips that log and is only printed.
                object.put("dataType", "0x13");
                object.put("printStatus", "0x91");
                callback.callback(object.toString());
                Map<String, String> notConnectedEventMap = new HashMap<String, String>();
                notConnectedEventMap.put("action", "sendPrinterData");
                notConnectedEventMap.put("msg", "\u6253\u5370\u673a\u672a\u94fe\u63a5");
                notConnectedEventMap.put("btConnected", "" + bluetoothPrinterHelper.isConnectedReady());
                SdkLogger.log("native", "printer", notConnectedEventMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询打印机状态
     */
    @AjxMethod("selectPrinterState")
    public void selectPrinterState(JsFunctionCallback callback) {
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("action", "selectPrinterState");
        eventMap.put("msg", "\u67e5\u8be2\u6253\u5370\u673a\u72b6\u6001");
        eventMap.put("btConnected", "" + bluetoothPrinterHelper.isConnectedReady());
        SdkLogger.log("native", "printer", eventMap);
        if (bluetoothPrinterHelper.isConnectedReady()) {
            bluetoothPrinterHelper.startGetStatus(callback);
        } else {
            try {
                JSONObject object = new JSONObject();
                // Same pattern as sendPrinterData, but with its own fixed dataType and status
                // values.
                object.put("dataType", "0x12");
                object.put("status", "0x02");
                callback.callback(object.toString());
                Map<String, String> notConnectedEventMap = new HashMap<String, String>();
                notConnectedEventMap.put("action", "selectPrinterState");
                notConnectedEventMap.put("msg", "\u6253\u5370\u673a\u672a\u94fe\u63a5");
                notConnectedEventMap.put("btConnected", "" + bluetoothPrinterHelper.isConnectedReady());
                SdkLogger.log("native", "printer", notConnectedEventMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上车通知
     */
    @AjxMethod("getOnNotice")
    public void getOnNotice(JsFunctionCallback callback) {
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("action", "getOnNotice");
        eventMap.put("msg", "\u4e0a\u8f66\u901a\u77e5");
        eventMap.put("btConnected", "" + bluetoothPrinterHelper.isConnectedReady());
        SdkLogger.log("native", "printer", eventMap);
        if (bluetoothPrinterHelper.isConnectedReady()) {
            bluetoothPrinterHelper.startGetOnStatus(callback);
        } else {
            try {
                JSONObject object = new JSONObject();
                // Reuses sendPrinterData's dataType value with a getOnStatus key instead of
                // printStatus.
                object.put("dataType", "0x13");
                object.put("getOnStatus", "0x91");
                callback.callback(object.toString());
                Map<String, String> notConnectedEventMap = new HashMap<String, String>();
                notConnectedEventMap.put("action", "getOnNotice");
                notConnectedEventMap.put("msg", "\u6253\u5370\u673a\u672a\u94fe\u63a5");
                notConnectedEventMap.put("btConnected", "" + bluetoothPrinterHelper.isConnectedReady());
                SdkLogger.log("native", "printer", notConnectedEventMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * App查询系统蓝牙是否打开
     * return false 关闭   true 打开
     */
    @AjxMethod(value="isBluetoothOpen", invokeMode = "sync")
    public boolean isBluetoothOpen() {
       // Declared sync, so the boolean goes straight back to the script caller instead of through
       // a callback.
       return bluetoothPrinterHelper.isBluetoothEnabled();
    }

    @AjxMethod(invokeMode = "sync", value = "strToHexStr")
    public String strToHexStr(String value) {
        // Null or empty input returns an empty string rather than throwing.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Uses the platform default charset. Masking with 0xFF makes negative bytes 0–255, and
        // single digits are zero-padded: "A\n" gives 0x41 and 0x0A, so "410A".
        byte[] bytes = value.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    @AjxMethod(invokeMode = "sync", value = "intToHexStr")
    public static String intToHexStr(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.contains(".")) {
            value = value.substring(0, value.indexOf("."));
        }
        return Integer.toHexString(Integer.parseInt(value));
    }

}
