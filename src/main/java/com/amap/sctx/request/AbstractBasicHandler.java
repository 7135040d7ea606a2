/*
 * Base class for request handlers: a subclass supplies the path, the parameter map and result
 * parsing, and the base class runs the request and builds the URL, headers and signed parameters
 * around them. execute calls requestWithRetry, which passes the handler itself to dispatch
 * according to requestMode and binary. The response bytes are decoded as UTF-8 by decodeBody and
 * handed to parseResult. getParams adds the test key, the optional cpProduct and the ts/scode
 * pair, and getURL puts that map into the query string only in binary mode. Every attempt is timed
 * and logged, and productId is static, so all handlers share it.
 */
package com.amap.sctx.request;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.col._3nslsc.mb;
import com.amap.api.col._3nslsc.mf;
import com.amap.api.col._3nslsc.mh;
import com.amap.api.col._3nslsc.mj;
import com.amap.api.col._3nslsc.mn;
import com.amap.api.col._3nslsc.mp;
import com.amap.api.col._3nslsc.ok;
import com.amap.api.col._3nslsc.or;
import com.amap.api.col._3nslsc.os;
import com.amap.api.col._3nslsc.oq;
import com.amap.sctx.core.SctxException;
import com.amap.sctx.core.SdkConfig;
import com.amap.sctx.log.LoadCallback;
import com.amap.sctx.log.LogInfo;
import com.amap.sctx.log.LogRecord;
import com.amap.sctx.log.ResultCallback;
import com.amap.sctx.utils.CommonUtils;
import com.amap.sctx.utils.ProtocolLogger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * T is the request payload kept in requestData and V is the type that parseResult produces.
 */
public abstract class AbstractBasicHandler<T, V> extends mj {
    public Context context;
    public boolean useCache = false;
    /**
     * 是否需要输出日志
     */
    public boolean logEnabled = false;
    /**
     * Only 1 and 2 reach a transport in dispatch; any other value makes dispatch return null,
     * which counts as an empty response and uses up an attempt.
     */
    public int requestMode = 1;
    public T requestData;
    /**
     * Controls the Content-Type header, whether parameters go into the URL, and whether dispatch
     * uses ok.a or oq.g.
     */
    public boolean binary = true;
    /**
     * Number of attempts in requestWithRetry; a value of 0 or less skips the loop, so execute
     * returns null without sending anything.
     */
    public int maxRetries = 1;
    /**
     * Per-instance flag so the test-key notice is logged once per handler rather than on every
     * getParams call.
     */
    private boolean testKeyLogged = false;
    /**
     * Holds the last URL built; while it is still empty, getURL logs which custom server is in
     * use, so that notice appears only on the first build.
     */
    private String url;
    /**
     * Static and shared by every handler; getParams uses it only when logging is on and binary is
     * off.
     */
    public static String productId=null;

    public AbstractBasicHandler(Context context, T t) {
        initialize(context, t);
    }

    public AbstractBasicHandler(Context context) {
        initialize(context, null);
    }

    public abstract String getPath();

    public abstract Map<String, String> buildParams();

    public String getQuery() {
        return "";
    }

    @Override
    public byte[] getEntityBytes() {
        return null;
    }

    @Override
    public String getSDKName() {
        return "sctx";
    }

    public String getExtra() {
        return null;
    }

    public abstract V parseResult(String result) throws Throwable;

    /**
     * 初始化请求上下文与请求数据
     */
    private void initialize(Context context, T t) {
        this.context = context;
        this.requestData = t;
        this.maxRetries = 1;
        // Both timeouts are 30 seconds, applied before any request is sent.
        setSoTimeout(30000);
        setConnectionTimeout(30000);
    }

    private V parseResponse(byte[] data) throws SctxException {
        return decodeBody(data);
    }

    /**
     * Runs up to maxRetries attempts. A response ends the loop by setting attempt to maxRetries;
     * no response uses up one attempt.
     * With the default of 1 there is exactly one attempt and no sleep. Every attempt is logged
     * from the finally block, whether it succeeded or not.
     */
    private V requestWithRetry() throws SctxException {
        V result = null;
        int attempt = 0;
        while (attempt < maxRetries) {
            // A fresh log record and start time are created for each attempt, so retries are
            // logged separately.
            LoadCallback loader = new LoadCallback(getPath());
            long startTime = System.currentTimeMillis();
            StringBuilder messageBuilder = new StringBuilder();
            JSONObject timingJson = new JSONObject();
            messageBuilder.append("请求服务接口：" + getPath());
            os net = null;
            boolean succeeded = false;
            try {
                timingJson.put("startTime", startTime);
                oq.c();
                // The proxy is looked up from the context again before every attempt.
                setProxy(mn.a(context));
                net = dispatch(requestMode, this);
                if (net != null) {
                    // An empty body decodes to null, and the attempt still counts as a success.
                    result = parseResponse(net.a);
                    // Pushing attempt to maxRetries is what ends the loop after a response.
                    attempt = maxRetries;
                    messageBuilder.append("成功！");
                    succeeded = true;
                } else {
                    // This branch writes its own failure log and also reaches the finally block,
                    // so a null response is logged twice; once attempts run out, the loop exits
                    // and returns null.
                    ResultCallback.logFailure(logEnabled, getPath() + " 请求返回的内容为空", LogInfo.create(null, new LoadCallback(getPath())));
                    attempt++;
                }
            } catch (SctxException e) {
                // Raised by decodeBody; the attempt is retried without a pause, and on the last
                // attempt it is rethrown with the same code and message.
                attempt++;
                if (attempt >= maxRetries) {
                    throw new SctxException(e.getErrorCode(), e.getErrorMessage());
                }
            } catch (mb e) {
                messageBuilder.append(", 失败！！");
                messageBuilder.append("错误信息：" + e.a() + e.b());
                attempt++;
                if (attempt >= maxRetries) {
                    // On the last attempt, the listed connection messages collapse into one
                    // ConnectionException message; any other case carries e.a() as its message.
                    // For example, with maxRetries 2 the first failure sleeps one second and tries
                    // again, and the second failure throws.
                    if ("http连接失败 - ConnectionException".equals(e.getMessage())
                            || "socket 连接异常 - SocketException".equals(e.getMessage())
                            || "未知的错误".equals(e.a())
                            || "服务器连接失败 - UnknownServiceException".equals(e.getMessage())) {
                        throw new SctxException("http或socket连接失败 - ConnectionException");
                    } else {
                        throw new SctxException(e.a());
                    }
                }
                try {
                    // The one-second pause happens only between attempts that failed with mb.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    if ("http连接失败 - ConnectionException".equals(e.getMessage())
                            || "socket 连接异常 - SocketException".equals(e.getMessage())
                            || "服务器连接失败 - UnknownServiceException".equals(e.getMessage())) {
                        throw new SctxException("http或socket连接失败 - ConnectionException");
                    } else {
                        throw new SctxException(e.a());
                    }
                }
            } catch (Throwable e) {
                messageBuilder.append(", 异常！！" + e.getMessage());
                throw new SctxException("未知错误");
            } finally {
                // Errors while logging are swallowed here so they cannot replace the returned
                // result or the exception already in flight.
                try {
                    timingJson.put("endTime", System.currentTimeMillis());
                    timingJson.put("duration", System.currentTimeMillis() - startTime);
                    // gsid and csid are recorded only when a response object came back.
                    if (net != null) {
                        timingJson.put("gsid", net.d);
                        timingJson.put("csid", net.c);
                    }
                    String json = timingJson.toString();
                    loader.setContent(json);
                    if (succeeded) {
                        ResultCallback.logSuccess(logEnabled, messageBuilder.toString(), LogInfo.create(null, loader));
                    } else {
                        ResultCallback.logFailure(logEnabled, messageBuilder.toString(), LogInfo.create(null, loader));
                    }
                } catch (Throwable th) {
                }
            }

        }
        return result;
    }

    public final V execute() throws SctxException {
        V result = requestWithRetry();
        return result;
    }

    @Override
    public Map<String, String> getParams() {
        // buildParams must return a non-null map, because size is read on it directly; an empty
        // map makes getParams return null, which getURL treats as having no query.
        Map<String, String> params = buildParams();
        if (params.size() > 0) {
            // The test key replaces the value only when the subclass already put a "key" entry.
            if (!TextUtils.isEmpty(SdkConfig.testKey) && params.containsKey("key")) {
                if (!testKeyLogged) {
                    ResultCallback.logInfo(logEnabled, getPath() + "使用测试环境key", LogInfo.create(null, new LogRecord(false, "AbstractBasicHandler", "getParams")));
                    testKeyLogged = true;
                }
                params.put("key", SdkConfig.testKey);
            }
            // cpProduct is added only when logging is on, the request is not binary, productId is
            // non-empty and the subclass did not set it.
            if (logEnabled && !binary && !CommonUtils.isEmpty(productId) && !params.containsKey("cpProduct")) {
                params.put("cpProduct",productId);
                ResultCallback.logInfo(logEnabled, getPath() + "使用传入的productId：" + productId, LogInfo.create(null, new LogRecord(false, "AbstractBasicHandler", "getParams")));
            }
            // If either ts or scode is already present, both are left untouched. Otherwise the
            // signing string is built from the map before ts and scode are added, so the signature
            // covers the subclass parameters plus any key or cpProduct set above.
            if (!(params.containsKey("ts") || params.containsKey("scode"))) {
                String signStr = mp.b(params);
                String ts = mf.a();
                String scode = mf.a(context, ts, signStr);
                params.put("ts", ts);
                params.put("scode", scode);
            }
            return params;
        } else {
            return null;
        }
    }

    @Override
    public Map<String, String> getRequestHead() {
        Map<String, String> head = new HashMap<String, String>(8);
        if (binary) {
            head.put("Content-Type", "application/octet-stream");
        }
        head.put("Accept-Encoding", "gzip");
        head.put("User-Agent", "NAVKIT_SDK_Android_SCTX_4.2.3.20");
        head.put("X-INFO", mf.b(context));
        head.put("platinfo", String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s", "4.2.3.20", "sctx"));
        head.put("logversion", "2.1");
        return head;
    }

    @Override
    public String getURL() {
        StringBuilder stringBuilder = new StringBuilder();
        // The path is appended right after the base address, so a custom serverUrl must supply its
        // own trailing separator.
        if (!SdkConfig.customServerEnabled) {
            stringBuilder.append("https://tsapi.example/");
        } else {
            stringBuilder.append(SdkConfig.serverUrl);
            if (TextUtils.isEmpty(this.url)) {
                ResultCallback.logInfo(logEnabled, "使用tsapi服务地址：" + SdkConfig.serverUrl, LogInfo.create(null, new LogRecord(false, "AbstractBasicHandler", "getURL")));
            }
        }
        String path = getPath();
        if (!TextUtils.isEmpty(path)) {
            stringBuilder.append(path);
        }
        // Parameters go into the URL only for binary requests with no entity bytes. Because
        // getEntityBytes returns null by default, a binary handler that does not override it sends
        // everything in the query, e.g. {key=a b} gives "?key=a+b".
        if (binary) {
            byte[] data = getEntityBytes();
            Map<String, String> param = getParams();
            if (param != null && param.size() > 0) {
                if (data == null || data.length == 0) {
                    stringBuilder.append("?");
                    stringBuilder.append(buildQuery(param));
                }
            }
        }
        this.url = stringBuilder.toString();
        return this.url;
    }

    /**
     * Returns a JSON snapshot of the request: the query, the encoded parameters, the headers
     * without X-INFO plus a newly created csid, and the body passed through mh.b. Errors are
     * printed, and whatever was filled in so far is returned.
     */
    public final String describeRequest() {
        JSONObject jSONObject = new JSONObject();
        try {
            Map<String, String> params = getParams();
            jSONObject.put("query", getQuery());
            jSONObject.put("params", buildQuery(params));
            Map<String, String> headers = getRequestHead();
            headers.put("csid", CommonUtils.createCsid());

            if (headers != null && headers.size() > 0) {
                headers.remove("X-INFO");
                JSONObject header = new JSONObject();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    entry.getKey();
                    header.put(entry.getKey(), entry.getValue());
                }
                jSONObject.put("headers", header);
            }
            byte[] data = getEntityBytes();
            String body = mh.b(data);
            jSONObject.put("body", body);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    /**
     * 解析服务器返回内容
     */
    private V decodeBody(byte[] data) throws SctxException {
        try {
            String log = new String(data, "utf-8");
            // An empty body returns null before protocol logging or parsing.
            if ("".equals(log)) { //空内容直接返回null
                return null;
            }
            ProtocolLogger.log(context, log, getPath(), logEnabled);
            return parseResult(log);
        } catch (Throwable e) {
            // Every failure here, including exceptions thrown by a subclass's parseResult, becomes
            // the same protocol error, which requestWithRetry treats as retryable.
            throw new SctxException("协议解析错误 - ProtocolException");
        }
    }

    /**
     * Mode 1 passes false and mode 2 passes true to the transport chosen by binary.
     */
    private os dispatch(int type, or request) throws mb {
        if (type == 1) {
            if (binary) {
                return ok.a(request, false);
            } else {
                return oq.g(request, false);
            }
        } else if (type == 2) {
            if (binary) {
                return ok.a(request, true);
            } else {
                return oq.g(request,true);
            }
        }
        return null;
    }

    /**
     * A null map gives null, and null values become empty strings, so {a=1, b=null} yields "a=1"
     * and "b=" joined by "&". Pair order follows the map's iteration order, and keys and values
     * are form-encoded, so spaces become "+".
     */
    private static String buildQuery(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        String value;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            value = entry.getValue();
            if (value == null) {
                value = "";
            }
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(URLEncoder.encode(key));
            query.append("=");
            query.append(URLEncoder.encode(value));
        }
        return query.toString();
    }
}
