/*
 * Passes script errors to the SDK logger as "jsError" events under the "native" tag, packing the
 * error type, message and url into one JSON string.
 */
package com.valdevia.ajx3.modules;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxModule;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SdkLogger;

/**
 * Script module "logService": the scripts' log; script errors are logged as events.
 */
@AjxModule("logService")
public class ModuleLog extends AbstractModule {

    public ModuleLog(IAjxContext context) {
        super(context);
    }

    public void transJsErrorMsg(int exType, String info, String url) {
        try {
            SdkLogger.log("native", "jsError", new JSONObject().put("exType", exType).put("info", info).put("url", url).toString());
        } catch (JSONException e) {
            SdkLogger.log("native", "jsError", info);
        }
    }
}
