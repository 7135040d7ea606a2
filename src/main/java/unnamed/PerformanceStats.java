/*
 * Collects app performance figures and keeps small persistent settings. Page, network and launch
 * reports are built as JSON and logged through SdkLogger as buryingPoint events, each only when
 * its cloud-type flag in mainPrefs equals 1. CPU use is sampled from /proc below Android 8 and
 * from top from 8 on, memory comes from PSS, and battery level from a registered broadcast
 * receiver. Pending navigation orders are kept in routePrefs under "orderId##orderState" keys and
 * resent by retryPendingNavigation until acknowledged or a week old. initPrefs must run before any
 * prefs-backed method, and refreshRunningPids before reportLaunchStat.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import blmpkg.com.blm.business.wing.WingApplication;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceStats {
    /* singelton of PerformanceStats */
    public static PerformanceStats instance;
    /**
     * Holds settings and report flags; it is null until initPrefs runs.
     */
    public KeyValueStore mainPrefs;
    /**
     * Created by initPrefs and only handed out through getMapPrefs here.
     */
    public KeyValueStore mapPrefs;
    /**
     * Pending navigation orders, keyed "orderId##orderState" with JSON string values.
     */
    public KeyValueStore routePrefs;
    /**
     * Kept open between readProcCpuUsage calls and rewound instead of reopened.
     */
    public RandomAccessFile cpuStatFile;
    public RandomAccessFile procStatFile;
    /**
     * The previous /proc sample; null until the first readProcCpuUsage call, which only primes
     * these fields.
     */
    public Long lastCpuTotal;
    public Long lastProcTime;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public int sampleInterval = 60;
    /**
     * The last battery percentage seen by the receiver, 0 until the first battery broadcast
     * arrives.
     */
    public int batteryLevel;

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Converts to a percentage: level 45 on scale 50 gives 90. The scale defaults to
                // 100 when the extra is missing.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

                batteryLevel = (level * 100) / scale;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
                // A screen on or off event sets the global startAPP flag.
                WingApplication.startAPP = true;
            }
        }
    };
    /**
     * Non-null exactly while the receiver is registered, so it serves as the registration guard.
     */
    public IntentFilter batteryFilter = null;

    /**
     * Lazy singleton; every later call returns the same instance.
     */
    public static PerformanceStats getInstance() {
        if (instance == null) {
            synchronized (PerformanceStats.class) {
                if (instance == null) {
                    instance = new PerformanceStats();
                }
            }
        }
        return instance;
    }

    public int getValid() {
        // The prefs accessors read defaults of 0 or "" when a key is unset, and throw a
        // NullPointerException if initPrefs has not run.
        return mainPrefs.getInt("valid", 0);
    }

    public void setValid(int valid) {
        mainPrefs.putInt("valid", valid);
    }

    public void setNetCloudType(int type) {
        mainPrefs.putInt("netCloudType", type);
    }

    public int getNetCloudType() {
        return mainPrefs.getInt("netCloudType", 0);
    }

    public void setBaseCloudType(int type) {
        mainPrefs.putInt("baseCloudType", type);
    }

    public int getBaseCloudType() {
        return mainPrefs.getInt("baseCloudType", 0);
    }

    public void setLevel(int level) {
        mainPrefs.putInt("level", level);
    }

    public int getLevel() {
        return mainPrefs.getInt("level", 0);
    }

    public void setProcessData(String data) {
        mainPrefs.putString("processData", data);
    }

    public String getProcessData() {
        return mainPrefs.getString("processData", "");
    }

    public void setServiceTime(long serviceTime) {
        mainPrefs.putLong("serviceTime", serviceTime);
    }

    public long getServiceTime() {
        return mainPrefs.getLong("serviceTime", 0);
    }

    public void setOneTime(long oneTime) {
        mainPrefs.putLong("oneTime", oneTime);
    }

    public long getOneTime() {
        return mainPrefs.getLong("oneTime", 0);
    }

    public void setStationTtsContent(String value) {
        mainPrefs.putString("stationTTSContent", value);
    }

    public String getStationTtsContent() {
        return mainPrefs.getString("stationTTSContent", "");
    }

    /**
     * 上报page 的cpu、内存等数据
     */
    public void reportPageStat(final IAjxContext iAjxContext) {
        // Page reports are sent only when the base cloud type is 1.
        if (getBaseCloudType() != 1) {
            return;
        }
        String jsPath = "";
        if (iAjxContext != null) {
            jsPath = iAjxContext.getJsPath();
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "page");
            // pId is the text between the last slash and the first ".page": "a/b/home.page.js"
            // gives "home". For "x.page/y" the start index 7 exceeds the end index 1, so pId is
            // empty.
            if (!TextUtils.isEmpty(jsPath) && jsPath.contains("/") && jsPath.contains(".page")) {
                int nameStart = jsPath.lastIndexOf("/") + 1;
                int nameEnd = jsPath.indexOf(".page");
                if (nameStart > nameEnd) {
                    jo.put("pId", "");
                } else {
                    jo.put("pId", jsPath.substring(jsPath.lastIndexOf("/") + 1, jsPath.indexOf(".page")));
                }
            } else {
                jo.put("pId", "");
            }
            // Android 8 and above read top; older versions sample /proc.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                jo.put("cpu_r", readTopCpuUsage());
            } else {
                jo.put("cpu_r", readProcCpuUsage());
            }
            // Memory is read with the current top activity as the context.
            jo.put("mm", getMemoryUsageMb(AMapAppGlobal.getTopActivity()));
            jo.put("fps", 0);
            // Sends the battery percentage last seen by the receiver, or 0 if the receiver is not
            // registered or no broadcast has arrived.
            jo.put("qe", batteryLevel);
            jo.put("os_v", Build.VERSION.RELEASE);
            jo.put("model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SdkLogger.log("native","buryingPoint", jo.toString());
    }

    /**
     * 上报net 进行网络请求的性能
     */
    public void reportNetStat(String pageName, String url, int md, long st, long rt, int rc, long rf) {
        // Network reports are sent only when the net cloud type is 1.
        if (getNetCloudType() != 1) {
            return;
        }

        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "net");
            // Ampersands become "##": "a?x=1&y=2" is sent as "a?x=1##y=2".
            if (url.contains("&")) {
                url = url.replace("&", "##");
            }
            jo.put("url", url);
            // These numbers are sent as strings, while the launch report puts raw longs.
            jo.put("md", "" + md);
            jo.put("st", "" + st);
            jo.put("rt", "" + rt);
            jo.put("rc", "" + rc);
            jo.put("rf", "" + rf);
            // Uses the same pId rule as reportPageStat.
            if (!TextUtils.isEmpty(pageName) && pageName.contains("/") && pageName.contains(".page")) {
                int nameStart = pageName.lastIndexOf("/") + 1;
                int nameEnd = pageName.indexOf(".page");
                if (nameStart > nameEnd) {
                    jo.put("pId", "");
                } else {
                    jo.put("pId", pageName.substring(pageName.lastIndexOf("/") + 1, pageName.indexOf(".page")));
                }
            } else {
                jo.put("pId", "");
            }
            jo.put("os_v", Build.VERSION.RELEASE);
            jo.put("model", Build.MODEL);
            // net_op is a carrier name derived from the SIM operator code.
            jo.put("net_op", getOperatorName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SdkLogger.log("native","buryingPoint", jo.toString());
    }

    /**
     * 保存当前运行进程的pid
     */
    public void saveRunningProcesses() {
        // Saves the pid of each process returned by getRunningAppProcesses as a JSON array of
        // {"pid":"123"} objects, which reportLaunchStat reads back on the next launch.
        ActivityManager am = (ActivityManager) AMapAppGlobal.getTopActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        JSONArray processArray = new JSONArray();
        for (int i = 0; i < processInfoList.size(); i++) {
            try {
                JSONObject jo = new JSONObject();
                ActivityManager.RunningAppProcessInfo pInfo = processInfoList.get(i);
                jo.put("pid", "" + pInfo.pid);
                processArray.put(i, jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        setProcessData(processArray.toString());//本地保存进程信息
    }

    /**
     * Splits launch time into a native part (serviceTime - oneTime) and an ajx part (endTime -
     * serviceTime): with oneTime 1000, serviceTime 1600 and endTime 2500 these are 600 and 900.
     * The report is logged only when pids were saved earlier and none of them appears in
     * runningPids. Either way, the current pids are saved afterwards for the next launch.
     */
    public void reportLaunchStat(long endTime) {
        if (getBaseCloudType() != 1) {
            return;
        }
        // getInstance() returns this same singleton, so these reads come from this object's
        // mainPrefs.
        long oneTime = PerformanceStats.getInstance().getOneTime();
        long serviceTime = PerformanceStats.getInstance().getServiceTime();
        long laun_t_na = serviceTime - oneTime;//native应用启动耗时
        long laun_t_ajx = endTime - serviceTime;//ajx应用启动耗时

        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "launch");
            jo.put("laun_t_na", laun_t_na);
            jo.put("laun_t_ajx", laun_t_ajx);
            jo.put("os_v", Build.VERSION.RELEASE);
            jo.put("model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The pids saved by the previous launch, or "" when nothing was saved.
        String processData = getProcessData();
        //判断保存的进程数据中是否有正在运行的进程pid
        boolean savedPidRunning = false;
        try {
            // An empty saved string fails to parse and leaves savedPidRunning false, and the
            // isEmpty check below then blocks sending.
            JSONArray processArray = new JSONArray(processData);
            for (int i = 0; i < processArray.length(); i++) {
                JSONObject process = (JSONObject) processArray.get(i);
                String pid = process.getString("pid");
                // runningPids must already have been filled by refreshRunningPids; when it is
                // empty, no saved pid matches.
                if (runningPids.contains(pid)) {
                    savedPidRunning = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 保存的进程中有正在运行的进程时，不上报启动速度
        if (!TextUtils.isEmpty(processData) && !savedPidRunning) {
            SdkLogger.log("native", "buryingPoint", jo.toString());
        }
        //保存当前进程信息
        saveRunningProcesses();
    }

    /**
     * Registers only once, and a second call while registered does nothing. The sticky battery
     * broadcast delivers the current level right after registration.
     */
    public void registerBatteryReceiver(Context context) {
        if (batteryFilter == null) {
            batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            batteryFilter.addAction(Intent.ACTION_SCREEN_OFF);
            batteryFilter.addAction(Intent.ACTION_SCREEN_ON);
            context.registerReceiver(batteryReceiver, batteryFilter);
        }
    }

    public void unregisterBatteryReceiver(Context context) {
        // The filter is cleared with the registration, so a second call does nothing and a
        // later register call registers again.
        if (batteryFilter != null) {
            context.unregisterReceiver(batteryReceiver);
            batteryFilter = null;
        }
    }

    /**
     * Rebuilds the "orderId##orderState" key from the JSON text and deletes that entry. Nothing
     * happens if either field is missing or empty, or if the text is not valid JSON.
     */
    public void removePendingOrder(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        try {
            JSONObject paramsJsonObject = new JSONObject(jsonStr);
            // optString turns a numeric orderState such as 3 into "3", matching the int key that
            // savePendingOrder writes.
            String orderId = paramsJsonObject.has("orderId") ? paramsJsonObject.optString("orderId", "") : "";
            String orderStatus = paramsJsonObject.has("orderState") ? paramsJsonObject.optString("orderState", "") : "";
            if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(orderStatus)) {
                removePendingData(orderId + "##" + orderStatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the stored entry whose key is "orderId##orderState".
     */
    public void removePendingData(String mapKey) {
        routePrefs.remove(mapKey);
    }

    /**
     * Copies selected fields into a new record with retry set to 1 and stores it in routePrefs,
     * where missing fields become "" or 0. An order without orderState is keyed "id##0", and
     * removePendingOrder still matches that key because "0" is not empty.
     */
    public void savePendingOrder(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        try {
            JSONObject jObject = new JSONObject();
            JSONObject paramsJsonObject = new JSONObject(jsonStr);
            String orderId = paramsJsonObject.has("orderId") ? paramsJsonObject.optString("orderId", "") : "";
            // orderState is read as an int, so a non-numeric value becomes 0 in both the record
            // and the key.
            int orderStatus = paramsJsonObject.has("orderState") ? paramsJsonObject.optInt("orderState", 0) : 0;
            String routePath = paramsJsonObject.has("routePath") ? paramsJsonObject.optString("routePath", "") : "";
            long navigationTime = paramsJsonObject.has("navigationTime") ? paramsJsonObject.optLong("navigationTime", 0) : 0;
            String navigationId = paramsJsonObject.has("navigationId") ? paramsJsonObject.optString("navigationId", "") : "";
            String orderSource = paramsJsonObject.has("orderSource") ? paramsJsonObject.optString("orderSource", "") : "";
            String calcRouteType = paramsJsonObject.has("calcRouteType") ? paramsJsonObject.optString("calcRouteType", "") : "";
            jObject.put("orderId", orderId);
            jObject.put("orderState", orderStatus);
            jObject.put("routePath", routePath);
            jObject.put("navigationTime", navigationTime);
            jObject.put("navigationId", navigationId);
            jObject.put("retry", 1);// 标记这是一个需要重试的数据
            jObject.put("orderSource", orderSource);
            jObject.put("calcRouteType", calcRouteType);
            // The key "orderId##orderState" matches the one removePendingOrder builds, so a later
            // retry removes this entry.
            savePendingData(orderId + "##" + orderStatus, jObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void savePendingData(String key, String value) {
        routePrefs.putString(key, value);
    }

    /**
     * Values are the JSON strings written by savePendingOrder.
     */
    public Map<String, ?> getPendingMap() {
        return routePrefs.getAll();
    }

    /**
     * For each pending entry that has navigationTime: one older than 7 days (604,800,000 ms) is
     * dropped, and any other is posted and removed once the response status is 200. Entries
     * without navigationTime stay stored.
     */
    public void retryPendingNavigation() {
        Map map = getPendingMap();
        if (map != null && map.size() > 0) {
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String v = (String) map.get(key);
                try {
                    JSONObject jsonObject = new JSONObject(v);
                    if (jsonObject.has("navigationTime")) {
                        long navigationTime = jsonObject.optLong("navigationTime", 0);
                        long navigationtimeInterval = System.currentTimeMillis() - navigationTime;
                        if (navigationtimeInterval > (long) 86400 * 1000 * 7) {
                            removePendingOrder(jsonObject.toString());
                        } else {
                            // Removal happens in the callback, so a failed post leaves the entry
                            // for the next retry.
                            AjxErrorReporter.post("open_sdk_route", "navipath", jsonObject, new NetCallbacks.ResponseListener() {
                                @Override
                                public void onResponse(int statusCode, int requestType, String msg, String encode) {
                                    if (statusCode == 200) {
                                        removePendingOrder(jsonObject.toString());
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Must run before any prefs-backed call, and each call replaces all three stores.
     */
    public void initPrefs() {
        mainPrefs = new KeyValueStore(KeyValueStore.PrefsSource.save_property_data);
        mapPrefs = new KeyValueStore(KeyValueStore.PrefsSource.save_map_data);
        routePrefs = new KeyValueStore(KeyValueStore.PrefsSource.naviRoutePaths);
    }

    public KeyValueStore getMainPrefs() {
        return mainPrefs;
    }

    public KeyValueStore getMapPrefs() {
        return mapPrefs;
    }

    public void setTtsSwitch(int check) {
        mainPrefs.putInt("ttsSwitch", check);
    }

    public int getTtsSwitch() {
        return mainPrefs.getInt("ttsSwitch", 0);
    }

    public void setTtsContent(String value) {
        mainPrefs.putString("ttsContent", value);
    }

    public String getTtsContent() {
        return mainPrefs.getString("ttsContent", "");
    }

    /**
     * Returns this process's CPU share in percent between this call and the previous one, and the
     * first call only records a baseline and returns 0. Total CPU time is the seven counters of
     * the first /proc/stat line. Process time is utime plus stime from /proc/<pid>/stat.
     */
    public int readProcCpuUsage() {
        float cpuRate = 0;

        try {
            String cpuFileName = "/proc/stat";
            String procFileName = "/proc/" + android.os.Process.myPid() + "/stat";
            String cpuInfo;
            String procInfo;

            if (cpuStatFile != null && procStatFile != null) {
                // Seeking to 0 rereads the current counters through the open handles.
                cpuStatFile.seek(0L);
                procStatFile.seek(0L);
            } else {
                cpuStatFile = new RandomAccessFile(cpuFileName, "r");
                procStatFile = new RandomAccessFile(procFileName, "r");
            }

            cpuInfo = cpuStatFile.readLine();
            procInfo = procStatFile.readLine();

            String[] cpuInfos = cpuInfo.split(" ");
            String[] procInfos = procInfo.split(" ");

            // The first /proc/stat line starts with "cpu" and two spaces, so split(" ") leaves an
            // empty token at index 1 and the counters user through softirq sit at indexes 2 to 8.
            long cpuTotal = Long.parseLong(cpuInfos[2])
                    + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                    + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[6])
                    + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);

            long procTime = Long.parseLong(procInfos[13])
                    + Long.parseLong(procInfos[14]);

            if (lastCpuTotal == null && lastProcTime == null) {
                lastCpuTotal = cpuTotal;
                lastProcTime = procTime;
                return (int) cpuRate;
            }

            // Uses integer arithmetic: 30 process ticks over 400 total ticks gives 3000/400 = 7.
            // If no ticks passed, the division throws, 0 is returned and the baseline is not
            // updated.
            cpuRate = 100 * (procTime - lastProcTime) / (cpuTotal - lastCpuTotal);

            lastCpuTotal = cpuTotal;
            lastProcTime = procTime;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return (int) cpuRate;
    }

    /**
     * CPU利用率的column index
     *
     * @param line 一行数据
     * @return index，不包含"CPU"返回-1
     */
    public final int findCpuColumn(String line) {
        // Returns the index of the first whitespace-separated token containing "CPU": "PID USER PR
        // NI VIRT RES SHR S %CPU %MEM" gives 8. The caller trims the line first, so no empty
        // leading token shifts the index.
        if (!line.contains("CPU")) {
            return -1;
        }
        String titles[] = line.split("\\s+");
        for (int idx = 0; idx < titles.length; idx++) {
            if (titles[idx].contains("CPU")) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * android8.0及以上 通过top -n 1 获取cpu利用率
     *
     * @return CPU利用率百分比，[0,100]
     */
    public int readTopCpuUsage() {
        // Runs top once and reads the CPU column of this process's row, using the column index
        // from the latest header line. The figure is divided by the core count, so 180% on 8 cores
        // gives 22. The result is 0 when no row matches or the command fails.
        Process p = null;
        int cpuUsage = 0;
        try {
            String command = "top -n 1";
            p = Runtime.getRuntime().exec(command);

            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            String substr;
            int index = -1;
            while ((line = in.readLine()) != null) {
                substr = line.trim();
                if (TextUtils.isEmpty(substr)) {
                    continue;
                }
                final int columnIdx = findCpuColumn(substr);
                if (columnIdx != -1) {
                    index = columnIdx;
                    continue;
                }
                // Only a row whose first column is our pid after a header holding "CPU" is read;
                // the loop stops at the first match.
                if (substr.split("\\s+")[0].equals(String.valueOf(android.os.Process.myPid())) && (index != -1)) {
                    String[] strCpuInfo = substr.split("\\s+");
                    // Rows shorter than the header index are skipped, and the search goes on.
                    if (strCpuInfo.length <= index) {
                        continue;
                    }

                    String cpuUsageStr = strCpuInfo[index];
                    // The trailing "%" is stripped, so "12.5%" parses as 12.5.
                    if (cpuUsageStr.endsWith("%")) {
                        cpuUsageStr = cpuUsageStr.substring(0, cpuUsageStr.lastIndexOf("%"));
                    }
                    final float cpuFloat = Float.parseFloat(cpuUsageStr);
                    cpuUsage = (int) (cpuFloat / Runtime.getRuntime().availableProcessors());
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                // Destroying the process stops top even when the row was found early.
                p.destroy();
            }
        }
        return cpuUsage;
    }

    /**
     * The size comes from available() on a fresh stream, as an int; a missing file gives 0.
     */
    public long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        }
        return size;
    }

    public String getLocalIp() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AMapAppGlobal.getTopActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device without a mobile radio, or without wifi, has no info for it.
        if (mobNetInfo != null && mobNetInfo.isConnected()) {
            // On mobile the address comes from scanning interfaces and may be null.
            return getLocalIpAddress();
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            //获取wifi服务
            WifiManager wifiManager = (WifiManager) AMapAppGlobal.getTopActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            //获取wifi的ip地址
            int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
            return intToIp(ipAddress);
        }

        return "0.0.0.0";
    }

    /**
     * Returns total PSS in MB, truncated, so 153,600 KB gives 150. Above Android 9 it reads this
     * process directly, and earlier it asks ActivityManager for this pid. Any failure, including
     * missing memory info, gives 0.
     */
    public int getMemoryUsageMb(Context context) {
        int memorySize = 0;
        int totalPss = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo memoryInfo = null;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                memoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memoryInfo);
            } else {
                int pid = android.os.Process.myPid();
                //获取指定进城的内存信息
                Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{pid});
                memoryInfo = memInfo != null && memInfo.length > 0 ? memInfo[0] : null;
            }
            totalPss = memoryInfo.getTotalPss();
            if (totalPss >= 0) {
                memorySize = totalPss / 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memorySize;
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }


    /**
     * 获取本地IP
     */
    public final String getLocalIpAddress() {

        try {
            // Returns the first non-loopback address that IpUtils accepts, in the order the system
            // lists interfaces; null if there is none or on a socket error.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = inetAddress.getHostAddress();
                        if (IpUtils.isValidIp(ipaddress)) {
                            return ipaddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }


    public final String getOperatorName() {
        // Matches the SIM operator code by prefix against three carrier names. A null code gives
        // "未知" (unknown), and an unmatched code gives an empty string.
        String mobile = SimOperatorHelper.instance.getSimOperator(AMapAppGlobal.getApplication());
        if (mobile == null) {
            return "未知";
        }

        if (mobile.startsWith("46000") || mobile.startsWith("46002")
                || mobile.startsWith("46007")) {
            return "中国移动";
        } else if (mobile.startsWith("46001") || mobile.startsWith("46006")) {
            return "中国联通";
        } else if (mobile.startsWith("46003")) {
            return "中国电信";
        }
        return "";
    }

    /**
     * Pids of running processes as strings, filled by refreshRunningPids and read by
     * reportLaunchStat.
     */
    public ArrayList<String> runningPids = new ArrayList<>();

    /**
     * Replaces runningPids with the current process list, and a null or empty list leaves it
     * empty.
     */
    public void refreshRunningPids() {
        ActivityManager manager = (ActivityManager) AMapAppGlobal.getTopActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        if (runningPids != null) {
            runningPids.clear();
        }
        if (processInfos == null || processInfos.isEmpty()) {
            return;
        }
        for (int index = 0; index < processInfos.size(); index++) {
            ActivityManager.RunningAppProcessInfo pInfo = processInfos.get(index);
            runningPids.add(pInfo.pid + "");
        }
    }
}
