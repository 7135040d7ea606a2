/*
 * Pushes a script page onto the page stack, packing the caller's url, module name, data, action,
 * params, callback id and extras into a page bundle, each under a key of the same name, and
 * starting the script page class with it.
 */
package unnamed;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.foundation.common.PageBundle;

/**
 * Opens the script pages that scripts ask for onto the page stack.
 */
public class PageOpenHandler {

    public static void openPage(String url, String moduleName, Object data, String action, String params, String callbackId, String extras) {
        PageBundle bundle = new PageBundle();
        bundle.putString("url", url);
        bundle.putString("moduleName", moduleName);
        bundle.putObject("data", data);
        bundle.putString("action", action);
        bundle.putString("params", params);
        bundle.putString("callbackId", callbackId);
        bundle.putString("extras", extras);
        AMapPageUtil.startPage(Ajx3Page.class, bundle);
    }
}
