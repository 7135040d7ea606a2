/*
 * Collects per-page load timestamps and app-start engine timestamps in memory, then turns them
 * into JSON reports sent through SdkLogger. Each page's marks live in a KeyValueStore keyed by the
 * last path segment of its URL; startPageRecord must create that store before any set call, or the
 * marks are dropped. reportPage first builds the app-init report, with offsets from the
 * PerformanceStats start time, then the page report, with offsets from the page's open time, and
 * that second step clears the page's store and resets the skip and navigation flags.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PagePerfMonitor {
    /**
     * Lazily created singleton; volatile plus the second null check inside the lock keeps two
     * threads from each publishing a new monitor. The lock is the PerformanceStats class object,
     * not this class.
     */
    public static volatile PagePerfMonitor instance;
    /**
     * Every store ever started, in start order; unlike recordsByPage, a restarted page keeps its
     * older store here as well.
     */
    public List<KeyValueStore> records;
    /**
     * Current store per page name; calling startPageRecord again with the same name replaces the
     * entry.
     */
    public Map<String, KeyValueStore> recordsByPage;
    /**
     * Created by whichever engine setter runs first and never reset, so engine marks outlive page
     * records.
     */
    public KeyValueStore initRecord;

    /**
     * Once true, reportAppInitMetrics sends no further init report; set either by the first
     * successful send or by the early skip check.
     */
    public boolean initReported;
    /**
     * Compared with PerformanceStats.getOneTime(); stays 0 unless setStartTime is called, so a
     * baseline of 0 or less also skips the init report.
     */
    public long startTime;
    /**
     * This flag and navigating each suppress the page report for one reportPageMetrics call, which
     * clears both afterward; navigating also suppresses the init report.
     */
    public boolean reportSkipped;
    public boolean navigating;


    public PagePerfMonitor() {
        initReported = false;
        startTime = 0;
        recordsByPage = new HashMap<String, KeyValueStore>();
        records = new ArrayList<KeyValueStore>();
        reportSkipped = false;
        navigating = false;
    }

    public static PagePerfMonitor getInstance() {
        if (instance == null) {
            synchronized (PerformanceStats.class) {
                if (instance == null) {
                    instance = new PagePerfMonitor();
                }
            }
        }
        return instance;
    }

    public void setRunJsTime(String pageUrl, long timeInMs) {
        // The key is the text after the last slash: "a/b/home" gives "home", and a URL with no
        // slash is used whole because lastIndexOf returns -1. A null URL throws. Marks for a page
        // without a started store are silently ignored, here and in every other page setter.
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            recordsByPage.get(key).putLong("runJs", timeInMs);
        }
    }

    public void setServiceOpenPageTime(String pageUrl, long timeInMs) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            recordsByPage.get(key).putLong("serviceOpenPage", timeInMs);
        }
    }
    public void setReportSkipped(boolean v){
        reportSkipped = v;
    }
    public void setStartTime(long t){
        startTime = t;
    }
    public void setNavigating(boolean v){
        navigating = v;
    }
    public void setOpenPage(String pageUrl, long timeInMs) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            recordsByPage.get(key).putLong("openPage", timeInMs);
        }
    }

    public void setPageCreate(String pageUrl, long timeInMs) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            recordsByPage.get(key).putLong("pageCreate", timeInMs);
        }
    }

    public void setPageStart(String pageUrl, long timeInMs) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            recordsByPage.get(key).putLong("pageStart", timeInMs);
        }
    }

    public void setReady(String pageUrl, long timeInMs) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            recordsByPage.get(key).putLong("ready", timeInMs);
        }

    }

    public void setFullEvent(String pageUrl, long timeInMs) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            recordsByPage.get(key).putLong("fullEvent", timeInMs);
        }
    }

    public void setFirstRender(String pageUrl, long timeInMs) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            recordsByPage.get(key).putLong("firstRender", timeInMs);
        }
    }

    /**
     * The value stored is a JSON string, not a plain name; reportAppInitMetrics parses it for its
     * key and timestamp fields.
     */
    public void setElementShow(String pageUrl, String elementName) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            recordsByPage.get(key).putString("ajxElementShow", elementName);
        }
    }

    public void setAjxEngineEnd(long timeInMs) {
        if (initRecord == null) {
            // Either engine setter may run first, so each creates the shared store lazily.
            initRecord = new KeyValueStore("inintTime");
        }
        initRecord.putLong("ajxEngineEnd", timeInMs);
    }

    public void setAjxEngineStart(long timeInMs) {
        if (initRecord == null){
            initRecord = new KeyValueStore("inintTime");
        }
        initRecord.putLong("ajxEngineStart", timeInMs);
    }
    public long getStartTime() {
        return startTime;
    }
    public long getFirstRender(String pageUrl) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            // Page getters return -1 when the page or the mark is missing; the report code treats
            // any value not above 0 as absent.
            return recordsByPage.get(key).getLong("firstRender", -1);
        } else {
            return -1;
        }
    }

    public long getFullEvent(String pageUrl) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            return recordsByPage.get(key).getLong("fullEvent", -1);
        } else {
            return -1;
        }

    }

    public long getAjxEngineEnd() {
        if (initRecord != null) {
            return initRecord.getLong("ajxEngineEnd", -1);
        } else {
            return -1;
        }
    }

    public long getAjxEngineStart() {
        if (initRecord != null) {
            return initRecord.getLong("ajxEngineStart", -1);
        } else {
            return -1;
        }
    }

    public long getOpenPage(String pageUrl) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            return recordsByPage.get(key).getLong("openPage", -1);
        } else {
            return -1;
        }
    }

    public long getPageCreate(String pageUrl) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            return recordsByPage.get(key).getLong("pageCreate", -1);
        } else {
            return -1;
        }
    }

    public long getPageStart(String pageUrl) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            return recordsByPage.get(key).getLong("pageStart", -1);
        } else {
            return -1;
        }
    }

    public long getReady(String pageUrl) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            return recordsByPage.get(key).getLong("ready", -1);
        } else {
            return -1;
        }

    }

    public long getRunJs(String pageUrl) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            return recordsByPage.get(key).getLong("runJs", -1);
        } else {
            return -1;
        }
    }

    public long getServiceOpenPage(String pageUrl) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            return recordsByPage.get(key).getLong("serviceOpenPage", -1);
        } else {
            return -1;
        }
    }

    public boolean isReportSkipped(){
        return reportSkipped;
    }
    public boolean isNavigating(){
        return navigating;
    }
    public String getAjxElementShow(String pageUrl) {
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        if (recordsByPage.get(key) != null) {
            // Empty string when absent, which reportAppInitMetrics reads as no element-show mark.
            return recordsByPage.get(key).getString("ajxElementShow", "");
        } else {
            return "";
        }

    }

    public void startPageRecord(String pageUrl){
        String key = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        // A fresh store replaces any earlier one for the same page, so marks set before the
        // restart are no longer reachable by key.
        KeyValueStore pageRecord = new KeyValueStore(key);
        recordsByPage.put(key, pageRecord);
        records.add(pageRecord);
    }

    public void finishPageRecord(String pageUrl){
        // Unlike the other lookups, the argument is used as the key directly, so callers must pass
        // the already trimmed page name, as reportPageMetrics does; stored keys never contain a
        // slash, so a full URL finds nothing.
        if (recordsByPage.get(pageUrl) != null) {
            // The entry stays in recordsByPage and records, so later marks for this page still go
            // into the same store.
            recordsByPage.get(pageUrl).finish();
            recordsByPage.get(pageUrl).clear();
        }
    }

    public void reportPage(String pageUrl) {
        // Null or empty URLs are ignored. The init report must run first because it reads the
        // navigating flag and the page's marks, which reportPageMetrics resets and clears.
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        reportAppInitMetrics(pageUrl);
        reportPageMetrics(pageUrl);
    }

    public final void reportPageMetrics(String pageUrl){
        // Open time prefers the service-side mark over openPage; every other field is an offset
        // from it, e.g. open 1000 and pageCreate 1150 give pc 150, and a missing mark gives -1.
        long pageOpenTime = getServiceOpenPage(pageUrl) > 0 ? getServiceOpenPage(pageUrl) : getOpenPage(pageUrl);
        if (!isReportSkipped() && !isNavigating() && pageOpenTime > 0) {
            try {
                JSONObject data = new JSONObject();
                data.put("pageUrl", pageUrl);
                data.put("platform", Build.MODEL);
                String pageName = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
                JSONObject timeRecordJson = new JSONObject();
                timeRecordJson.put("op", pageOpenTime);
                timeRecordJson.put("pc", getPageCreate(pageName) > 0 ? getPageCreate(pageName) - pageOpenTime : -1);
                timeRecordJson.put("ps", getPageStart(pageName) > 0 ? getPageStart(pageName) - pageOpenTime : -1);
                timeRecordJson.put("rn", getRunJs(pageName) > 0 ? getRunJs(pageName) - pageOpenTime : -1);
                timeRecordJson.put("rdj", getReady(pageName) > 0 ? getReady(pageName) - pageOpenTime : -1);
                timeRecordJson.put("fe", getFullEvent(pageName) > 0 ? getFullEvent(pageName) - pageOpenTime : -1);
                timeRecordJson.put("fd", getFirstRender(pageName) > 0 ? getFirstRender(pageName) - pageOpenTime : -1);
                data.put("timeRecord", timeRecordJson);
                if (pageOpenTime > 0) {
                    SdkLogger.getInstance().record(data.toString(), pageName);
                    SdkLogger.log("native", "analyse_data", data.toString());
                }
                // The page store is cleared only after a report is built; a skipped report leaves
                // its marks in place.
                finishPageRecord(pageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 上报完不管什么状态都重置标志
        setReportSkipped(false);
        setNavigating(false);
    }

    public final void reportAppInitMetrics(String pageUrl){
        // A baseline not later than startTime, or a navigation in progress, counts as done:
        // initReported is set so no later page sends the init report. With both times at 0 this
        // branch is taken.
        if (PerformanceStats.getInstance().getOneTime() <= getStartTime() || isNavigating()) {
            initReported = true;
            return;
        }

        try {
            if (PerformanceStats.getInstance().getOneTime() > 0) {
                JSONObject data = new JSONObject();
                data.put("pageUrl", pageUrl);
                data.put("platform", Build.MODEL);
                String pageName = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
                JSONObject timeRecordJson = new JSONObject();
                // ast is the absolute baseline and the other fields subtract it, e.g. baseline 500
                // and engine start 620 give es 120.
                timeRecordJson.put("ast", PerformanceStats.getInstance().getOneTime());
                timeRecordJson.put("es", getAjxEngineStart() > 0 ? getAjxEngineStart() - PerformanceStats.getInstance().getOneTime() : -1);
                timeRecordJson.put("ee", getAjxEngineEnd() > 0 ? getAjxEngineEnd() - PerformanceStats.getInstance().getOneTime() : -1);
                timeRecordJson.put("srn", PerformanceStats.getInstance().getServiceTime() > 0 ?
                        PerformanceStats.getInstance().getServiceTime() - PerformanceStats.getInstance().getOneTime() : -1);
                long openPageTime = getServiceOpenPage(pageName) > 0 ? getServiceOpenPage(pageName) : getOpenPage(pageName);
                timeRecordJson.put("op", openPageTime > 0 ? openPageTime - PerformanceStats.getInstance().getOneTime() : -1);
                timeRecordJson.put("pc", getPageCreate(pageName) > 0 ? getPageCreate(pageName) - PerformanceStats.getInstance().getOneTime() : -1);
                timeRecordJson.put("ps", getPageStart(pageName) > 0 ? getPageStart(pageName) - PerformanceStats.getInstance().getOneTime() : -1);
                timeRecordJson.put("rn", getRunJs(pageName) > 0 ? getRunJs(pageName) - PerformanceStats.getInstance().getOneTime() : -1);
                timeRecordJson.put("rdj", getReady(pageName) > 0 ? getReady(pageName) - PerformanceStats.getInstance().getOneTime() : -1);
                timeRecordJson.put("fe", getFullEvent(pageName) > 0 ? getFullEvent(pageName) - PerformanceStats.getInstance().getOneTime() : -1);
                if (!TextUtils.isEmpty(getAjxElementShow(pageName))) {
                    // The element-show text must be a JSON object; invalid text throws
                    // JSONException, caught below, so nothing is sent and initReported stays
                    // false, leaving the next reportPage to try again.
                    JSONObject elementShowJson = new JSONObject(getAjxElementShow(pageName));
                    String showWhat = elementShowJson.optString("key", "");
                    if (!TextUtils.isEmpty(showWhat)) {
                        // Only the keys didMount, reservedDidMount and login add their own field;
                        // any other non-empty key still adds rfs.
                        if (TextUtils.equals("didMount", showWhat)) {
                            timeRecordJson.put("ddm", elementShowJson.optLong("timestamp", 0) > 0 ?
                                    elementShowJson.optLong("timestamp", 0) - PerformanceStats.getInstance().getOneTime() : -1);
                        } else if (TextUtils.equals("reservedDidMount", showWhat)) {
                            timeRecordJson.put("rddm", elementShowJson.optLong("timestamp", 0) > 0 ?
                                    elementShowJson.optLong("timestamp", 0) - PerformanceStats.getInstance().getOneTime() : -1);
                        } else if (TextUtils.equals("login", showWhat)) {
                            timeRecordJson.put("lgn", elementShowJson.optLong("timestamp", 0) > 0 ?
                                    elementShowJson.optLong("timestamp", 0) - PerformanceStats.getInstance().getOneTime() : -1);
                        }
                        // rfs measures from the ready mark rather than from the baseline:
                        // timestamp 2400 and ready 2100 give 300.
                        timeRecordJson.put("rfs", (elementShowJson.optLong("timestamp", 0) > 0 && getReady(pageName) > 0) ? elementShowJson.optLong("timestamp", 0) - getReady(pageName) : -1);
                    }
                }
                timeRecordJson.put("fd", getFirstRender(pageName) > 0 ? getFirstRender(pageName) - PerformanceStats.getInstance().getOneTime() : -1);
                data.put("timeRecord", timeRecordJson);

                // The flag is set before sending so only the first complete init report goes out.
                if (!initReported) {
                    initReported = true;
                    SdkLogger.getInstance().record(data.toString(), pageName);
                    SdkLogger.log("native", "analyse_app_init_data", data.toString());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
