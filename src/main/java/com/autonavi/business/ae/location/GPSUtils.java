/*
 * Gives one context access to the device's location, Wi-Fi and cell data. The GPS path registers a
 * single static listener for GPS updates once a second. That listener keeps the latest fix in
 * static state for getLocation and logs provider status changes through EventLog. The cell/Wi-Fi
 * path registers a scan-results receiver and starts a self-rescheduling Handler loop. The loop
 * starts a Wi-Fi scan and collects neighbour cells every three minutes, and the results are kept
 * as JSON array text for getWifiInfo and getCellsInfo. startGpsListen must run before
 * sendExtraCommand, and startCellAndWifiListen before cell collection, because those calls use
 * managers fetched in the start methods.
 */
package com.autonavi.business.ae.location;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.EventLog;

/**
 * GPS定位工具类
 */
@SuppressLint("MissingPermission")
public class GPSUtils {
    private static final String TAG = "GPSUtils";
    /**
     * Per-instance guard so that repeated startGpsListen calls do not register the listener again.
     * The manager, cached fix and listener are static, so they are shared by all instances.
     */
    private boolean mIsRequestLoc = false;
    private Context mContext;
    /**
     * Written only by the static listener and startGpsListen, and read through getLocation. It
     * holds the latest fix across every instance.
     */
    private static Location mLocation;
    private static LocationManager mLocationManager;
    private static LocationListener locationListener = new LocationListener() {
        // Starts at -1, which matches none of the three provider status constants (0, 1, 2), so
        // the first status ever reported is always logged.
        private int mLastStatus = -1;

        @Override
        public final void onLocationChanged(Location location) {
            // A null location is stored too, which replaces the cached fix, but only non-null
            // fixes are logged.
            mLocation = location;
            if(location != null) {
                EventLog.logLocation("system", location);
            }
        }


        /**
         * 提供者状态变化时调用，status：0为服务区外，1为暂停服务，2为服务可用。
         * 仅在状态与上次不同时上报。
         */
        @Override
        public final void onStatusChanged(String provider, int status,
                                          Bundle extras) {
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    if (mLastStatus != LocationProvider.OUT_OF_SERVICE) {
                        try {
                            JSONObject baseObj = new JSONObject();
                            baseObj.put("onStatusChanged", provider + ":out of service");
                            baseObj.put("msg", "当前GPS状态为服务区外状态");
                            EventLog.log("native", "gps", baseObj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    if (mLastStatus != LocationProvider.TEMPORARILY_UNAVAILABLE) {
                        try {
                            JSONObject baseObj = new JSONObject();
                            baseObj.put("onStatusChanged", provider + ",temp unavailable");
                            baseObj.put("msg", "当前GPS状态为暂停服务状态");
                            EventLog.log("native", "gps", baseObj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case LocationProvider.AVAILABLE:
                    if (mLastStatus != LocationProvider.AVAILABLE) {
                        try {
                            JSONObject baseObj = new JSONObject();
                            baseObj.put("onStatusChanged", provider + ":available");
                            baseObj.put("msg", "当前GPS状态为可见状态");
                            EventLog.log("native", "gps", baseObj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            // Updated for every status, including values outside the three cases. After an
            // unrecognised value, the next known status counts as a change and is logged again.
            mLastStatus = status;
        }


        /**
         * 当提供者有效时调用该方法
         */
        @Override
        public final void onProviderEnabled(String provider) {
            // Reloads the cached fix from the newly enabled provider's last known location.
            // mLocationManager is assigned in startGpsListen before the listener is registered, so
            // it is set whenever this callback can run.
            mLocation = mLocationManager
                    .getLastKnownLocation(provider);
            try {
                JSONObject baseObj = new JSONObject();
                baseObj.put("onProviderEnabled", provider);
                baseObj.put("msg", "当前GPS已开启");
                EventLog.log("native", "gps", baseObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        /**
         * 当此提供者无效时调用该方法
         */
        @Override
        public final void onProviderDisabled(String provider) {
            // Clears the cached fix, so getLocation returns null until the next update or until
            // the provider is enabled again.
            mLocation = null;
            try {
                JSONObject baseObj = new JSONObject();
                baseObj.put("onProviderDisabled", provider);
                baseObj.put("msg", "当前GPS已禁用");
                EventLog.log("native", "gps", baseObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public GPSUtils(Context context) {
        mContext = context;

    }
    public void startGpsListen() {
        try {
            if (!mIsRequestLoc) {
                mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                // The best enabled provider under getCriteria only seeds the initial last-known
                // fix. Updates are always requested from the GPS provider below, whichever
                // provider is chosen here.
                String locationProvider = mLocationManager.getBestProvider(getCriteria(), true);
                if (!TextUtils.isEmpty(locationProvider)) {
                    mLocation = mLocationManager.getLastKnownLocation(locationProvider);
                }
                // Minimum interval 1000 ms and minimum distance 0 m, so the listener gets every
                // fix, at most about once a second.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener);
                // Set only after the request succeeds. If anything above throws, the flag stays
                // false and a later call tries again.
                mIsRequestLoc = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void stopGpsListen() {
        // The manager is null only if startGpsListen never got that far. Clearing the flag lets
        // startGpsListen register again later.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(locationListener);
            mIsRequestLoc = false;
        }
    }


    private boolean mWifiListen = false;
    private Handler mHandler;
    private Runnable mScannerRunnable;
    /**
     * 1000 × 60 × 3 = 180000 ms, which is three minutes between scan rounds.
     */
    private static final int SCAN_INTERVAL = 1000 * 60 * 3;

    public void startCellAndWifiListen() {
        // Repeated calls are ignored while listening, so the receiver is not registered twice and
        // no second loop is started.
        if (mWifiListen) {
            return;
        }
        try {
            mWifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            // The receiver is registered before the first scan is scheduled, so that scan's
            // results broadcast is caught.
            mContext.registerReceiver(mBroadcastReceiver, filter);

            mWifiListen = true;
            // The no-argument Handler binds to the calling thread's Looper, so this method must be
            // called on a thread that has one. The runnable then runs on that thread.
            mHandler = new Handler();
            // The runnable re-posts itself on every run. It first runs 1 s after start and then
            // every SCAN_INTERVAL, until stopCellAndWifiListen removes it.
            mScannerRunnable = new Runnable() {
                public void run() {
                    mWifiMgr.startScan();
                    collectNeighbourCells();
                    mHandler.postDelayed(this, SCAN_INTERVAL);
                }
            };
            mHandler.postDelayed(mScannerRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void stopCellAndWifiListen() {
        try {
            if (mWifiListen) {
                // The flag is cleared first, so a broadcast arriving during teardown fails the
                // mWifiListen check in the receiver.
                mWifiListen = false;
                mContext.unregisterReceiver(mBroadcastReceiver);
                mHandler.removeCallbacks(mScannerRunnable);
                // The managers are dropped, but mCellsInfo and mWifiInfo keep their last values,
                // so the getters still return the last results after stopping.
                mWifiMgr = null;
                mTelephonyMgr = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty until the first non-empty cell collection or Wi-Fi broadcast. After that each one
     * holds JSON array text.
     */
    private String mCellsInfo = "";
    private String mWifiInfo = "";

    public String getCellsInfo() {
        return mCellsInfo;
    }

    public String getWifiInfo() {
        return mWifiInfo;
    }

    /**
     * 获取周围基站信息
     */
    private void collectNeighbourCells() {
        Set<String> infos = new HashSet<String>();
        Set<String> v2Infos = getCellListV2();

        infos.addAll(v2Infos);

        // With no usable cells, or after an error in getCellListV2, the method returns early.
        // mCellsInfo keeps its previous value instead of becoming "[]".
        if (infos.size() == 0) {
            return;
        }

        StringBuffer cellsLog = new StringBuffer();
        JSONArray cells = new JSONArray();
        for (String aInfo : infos) {
            try {
                // Each entry is JSON object text built by getCellListV2 and is parsed back so the
                // array holds objects. Cells with identical fields were already merged by the set,
                // and their order is not defined.
                JSONObject jsonObject = new JSONObject(aInfo);
                cells.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mCellsInfo = cells.toString();

        if (!TextUtils.isEmpty(mCellsInfo)) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The event payload wraps the array, e.g. {"data":[{...},{...}]}.
                jsonObject.put("data", cells);
                EventLog.log("native", "scan_cells_result", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        new StringBuilder().append("cellsLog:").append(mCellsInfo);
    }

    private TelephonyManager mTelephonyMgr;
    private WifiManager mWifiMgr;
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            try {
                // Broadcasts for other actions, or any arriving after stopCellAndWifiListen, are
                // ignored.
                if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) && mWifiListen) {
                    boolean isFresh = intent.getExtras().getBoolean(
                            WifiManager.EXTRA_RESULTS_UPDATED, true);
                    List<ScanResult> aList = mWifiMgr.getScanResults();
                    new StringBuilder("收到广播 是否过期:").append(isFresh).append(" wifi个数：")
                            .append(aList.size());
                    // The list is sorted in place, strongest signal first. Collections.sort is
                    // stable, so equal levels keep their scan order.
                    Collections.sort(aList, wifiComparator);
                    StringBuffer wifiLog = new StringBuffer();
                    JSONArray wifiInfoJSONArray = new JSONArray();
                    for (ScanResult aScanResult : aList) {
                        JSONObject item = new JSONObject();
                        if (aScanResult != null) {
                            String SSID = null;
                            if (aScanResult.SSID != null) {
                                // Underscores in the SSID become "#&#", e.g. "my_net" turns into
                                // "my#&#net". This keeps the '_' separators in wifiLog
                                // unambiguous. The JSON "ssid" field also gets the replaced form.
                                SSID = aScanResult.SSID.replace("_", "#&#");
                            }
                            // With org.json, putting a null value removes the key, so a result
                            // without an SSID has no "ssid" field.
                            item.put("ssid", SSID);
                            item.put("bssid", aScanResult.BSSID);
                            item.put("level", aScanResult.level);
                            item.put("timestamp", aScanResult.timestamp);
                            item.put("frequency", aScanResult.frequency);
                            item.put("capabilities", aScanResult.capabilities);
                            wifiInfoJSONArray.put(item);
                            wifiLog.append(",").append(SSID).append("_").append(aScanResult.BSSID).append("_")
                                    .append(aScanResult.level).append("_").append(aScanResult.timestamp).append("_")
                                    .append(aScanResult.frequency).append("_").append(aScanResult.capabilities);
                        }
                    }
                    // Replaced as a whole on every broadcast. It becomes "[]" when the scan has no
                    // results.
                    mWifiInfo = wifiInfoJSONArray.toString();
                    if (mWifiInfo.length() > 1) {
                        new StringBuilder("wifiLog:").append(mWifiInfo.length());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 无线信号强度从大到小（由high->low）
     */
    Comparator<ScanResult> wifiComparator = new Comparator<ScanResult>() {
        @Override
        public int compare(ScanResult r1, ScanResult r2) {
            if (r1.level < r2.level) {
                return 1;
            } else if (r1.level == r2.level) {
                return 0;
            } else {
                return -1;
            }
        }

    };

    /**
     * 获取周围小区列表（CellInfo）
     */

    private Set<String> getCellListV2() {
        Set<String> infos = new HashSet<String>();
        try {
            // Null before startCellAndWifiListen or after stopCellAndWifiListen. The resulting
            // exception is caught below, and the method returns an empty set.
            TelephonyManager tm = mTelephonyMgr;

            //通过TelephonyManager获取移动运营商国家代码和运营商代码
            String operator = tm.getNetworkOperator();
            if (operator == null || operator.isEmpty()) {
                // An unknown network operator is recorded as the literal string "null" in both the
                // log and the JSON.
                operator = "null";
            }

            //获取CellInfoList（周围基站对象）
            List<CellInfo> aList = tm.getAllCellInfo();
            if (aList != null) {
                for (CellInfo aInfo : aList) {
                    // lac and cid start at Integer.MAX_VALUE. A CellInfo of any subtype not
                    // handled below keeps these values and fails the filter at the end of the
                    // loop.
                    int lac = Integer.MAX_VALUE;
                    int cid = Integer.MAX_VALUE;

                    int dbm = -1;
                    int asu = -1;
                    int level = -1;
                    boolean register = false;
                    // Stays null for CDMA, which has no MCC/MNC branch here, so that cell's JSON
                    // has no "selfOperator" key.
                    String netOperator = null;
                    String type = "unknow";
                    if (aInfo instanceof CellInfoCdma) {
                        CellInfoCdma cellInfo = (CellInfoCdma) aInfo;
                        CellIdentityCdma cellIdentity = cellInfo.getCellIdentity();
                        CellSignalStrengthCdma cellSignalStrength = cellInfo.getCellSignalStrength();
                        //获取lac
                        lac = cellIdentity.getNetworkId();
                        //获取cid
                        cid = cellIdentity.getBasestationId();
                        dbm = cellSignalStrength.getDbm();
                        asu = cellSignalStrength.getAsuLevel();
                        level = cellSignalStrength.getLevel();
                        register = cellInfo.isRegistered();
                        type = "cdma";
                    } else if (aInfo instanceof CellInfoGsm) {
                        CellInfoGsm aInfoGsm = ((CellInfoGsm) aInfo);
                        CellIdentityGsm cellIdentity = aInfoGsm.getCellIdentity();
                        CellSignalStrengthGsm cellSignalStrength = aInfoGsm.getCellSignalStrength();
                        //获取lac
                        lac = cellIdentity.getLac();
                        //获取cid
                        cid = cellIdentity.getCid();
                        dbm = cellSignalStrength.getDbm();
                        asu = cellSignalStrength.getAsuLevel();
                        level = cellSignalStrength.getLevel();
                        register = aInfoGsm.isRegistered();
                        // The MCC and MNC are joined with '&', e.g. MCC 460 and MNC 1 give
                        // "460&1".
                        netOperator = cellIdentity.getMcc() + "&" + cellIdentity.getMnc();
                        type = "gsm";
                    } else if (aInfo instanceof CellInfoLte) {
                        CellInfoLte aInfoLte = ((CellInfoLte) aInfo);
                        CellIdentityLte cellIdentity = aInfoLte.getCellIdentity();
                        CellSignalStrengthLte cellSignalStrength = aInfoLte.getCellSignalStrength();
                        //获取lac
                        lac = cellIdentity.getTac();
                        //获取cid
                        cid = cellIdentity.getCi();
                        dbm = cellSignalStrength.getDbm();
                        asu = cellSignalStrength.getAsuLevel();
                        level = cellSignalStrength.getLevel();
                        register = aInfoLte.isRegistered();
                        netOperator = cellIdentity.getMcc() + "&" + cellIdentity.getMnc();
                        type = "lte";
                    } else if (aInfo instanceof CellInfoWcdma) {
                        CellInfoWcdma aInfoWcdma = ((CellInfoWcdma) aInfo);
                        CellIdentityWcdma cellIdentity = aInfoWcdma.getCellIdentity();
                        CellSignalStrengthWcdma cellSignalStrength = aInfoWcdma.getCellSignalStrength();

                        //获取lac
                        lac = cellIdentity.getLac();
                        //获取cid
                        cid = cellIdentity.getCid();
                        dbm = cellSignalStrength.getDbm();
                        asu = cellSignalStrength.getAsuLevel();
                        level = cellSignalStrength.getLevel();
                        register = aInfoWcdma.isRegistered();
                        netOperator = cellIdentity.getMcc() + "&" + cellIdentity.getMnc();
                        type = "wcdma";
                    }
                    StringBuilder baseLog = new StringBuilder("v2_").append(type);
                    baseLog.append("_").append(lac).append("_").append(cid).append("_").append(register).append("_").append(dbm).append("_").append(asu).append("_").append(level).append("_").append(operator).append("_").append(netOperator);

                    // Keeps a cell only if lac is in 1..65534 and cid in 1..Integer.MAX_VALUE-1.
                    // For example, LTE TAC 12345 with CI 98765 passes, while a TAC of 65535 or a
                    // cid left at Integer.MAX_VALUE is dropped.
                    if (lac < 65535 && cid < Integer.MAX_VALUE
                            && lac > 0 && cid > 0) {
                        JSONObject cellInfo = new JSONObject();
                        try {
                            cellInfo.put("tag", type);
                            cellInfo.put("lac", lac);
                            cellInfo.put("cid", cid);
                            cellInfo.put("dbm", dbm);
                            cellInfo.put("asu", asu);
                            cellInfo.put("level", level);
                            cellInfo.put("operator", operator);
                            cellInfo.put("selfOperator", netOperator);
                            cellInfo.put("registered", register);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Stored as text so that the set merges identical cells. If a put above
                        // threw, the partially filled object is still added.
                        infos.add(cellInfo.toString());
                    } // if
                } // for
            } // if
        } catch (Throwable t) {
            // Any throwable discards every cell gathered so far. The caller then sees an empty
            // set, never a partial list.
            Log.getStackTraceString(t);
            // error and clear
            infos.clear();
        }

        return infos;
    }

    /**
     * 设置定位参数
     */
    private static Criteria getCriteria() {
        // Used only by startGpsListen to choose the provider for the initial last-known fix. It
        // does not affect which provider sends updates.
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(true);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(true);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        return criteria;
    }

    public static Location getLocation() {
        if (mLocation == null) {
            return null;
        }
        return mLocation;
    }

    GpsStatus.Listener listener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX: // 第一次定位
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS: // 卫星状态改变
                    // Relies on mLocationManager, which is assigned in startGpsListen.
                    GpsStatus gpsStatus = mLocationManager.getGpsStatus(null); // 获取当前状态
                    int maxSatellites = gpsStatus.getMaxSatellites(); // 获取卫星颗数的默认最大值
                    // 创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
                            .iterator();
                    int count = 0;
                    while (iters.hasNext() && count <= maxSatellites) {
                        iters.next();
                        count++;
                    }
                    new StringBuilder("搜索到：").append(count).append("颗卫星");
                    break;
            }
        }

    };


    /**
     * 使用传入的命令控制GPS行为。所有命令都处理成功时返回true，否则返回false。
     */
    public boolean sendExtraCommand(JSONObject jsonObject) throws Exception {
        // The input must use exactly the keys read here: "commonds" for the array, and "provider",
        // "commmond" and "extras" in each element.
        JSONArray commands = jsonObject.optJSONArray("commonds");
        // A missing or empty command array returns false without calling the location manager.
        if (commands != null && commands.length() > 0) {
            boolean isSuccess = true;
            for (int i = 0; i < commands.length(); i++) {
                // A non-object element gives a null cmd, and the next line then throws out of the
                // method.
                JSONObject cmd = commands.optJSONObject(i);
                // A missing key gives "" from optString, and that empty string is passed on to the
                // manager.
                String provider = cmd.optString("provider");
                String command = cmd.optString("commmond");
                JSONObject extras = cmd.optJSONObject("extras");
                if (extras == null) {
                    // Once one command fails, isSuccess short-circuits the condition and later
                    // commands are never sent. For example, with three commands where the second
                    // fails, the third is skipped and the result is false.
                    if (isSuccess && !mLocationManager.sendExtraCommand(provider, command, null)) {
                        isSuccess = false;
                    }
                } else {
                    Bundle bundle = new Bundle();
                    Iterator<String> iterators = extras.keys();
                    while(iterators.hasNext()) {
                        String key = iterators.next();
                        // Every extra value is converted to a string by optString, so a number 5
                        // is put into the bundle as "5".
                        String value = extras.optString(key);
                        bundle.putString(key, value);
                    }
                    if (isSuccess && !mLocationManager.sendExtraCommand(provider, command, bundle)) {
                        isSuccess = false;
                    }
                }
            }
            return isSuccess;
        }
        return false;
    }
}
