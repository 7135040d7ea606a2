/*
 * Maps each script module name the app allows to the fully qualified name of its implementing
 * class; getClassName looks a name up, and check confirms that a given class is the one registered
 * under that name.
 */
package com.valdevia.ajx3.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The script modules the app offers: script module name to the class that implements it.
 */
public class ModuleWhiteList {

    private static final Map<String, String> MODULES = new HashMap<>();

    static {
        MODULES.put("ajx.localStorage", "com.valdevia.ajx3.modules.ModuleLocalStorage");
        MODULES.put("logService", "com.valdevia.ajx3.modules.ModuleLog");
        MODULES.put("account", "com.autonavi.services.account.ajx.ModuleAccount");
        MODULES.put("ajx.bluetooth", "com.valdevia.printer.ModuleBluetooth");
        MODULES.put("im", "com.amap.bundle.im.ajxmodule.AjxModuleIm");
        MODULES.put("sctx", "com.autonavi.business.sctx.ModuleSCTX");
    }

    public static String getClassName(String moduleName) {
        return MODULES.get(moduleName);
    }

    public static boolean check(String moduleName, Class cls) {
        // A null class or an unregistered name yields false, because a class name never equals the
        // null that the map returns for a missing name.
        return cls != null && cls.getName().equals(MODULES.get(moduleName));
    }
}
