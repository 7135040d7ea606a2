package com.valdevia.ajx3.modules;

import android.content.Context;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;

/**
 * Script module "ajx.localStorage": the scripts' stored values, one store per namespace.
 */
@AjxModule("ajx.localStorage")
public class ModuleLocalStorage extends AbstractModule {

    public ModuleLocalStorage(IAjxContext context) {
        super(context);
    }

    /** The stored value, or null. */
    @AjxMethod(value = "getItemSync", invokeMode = "sync")
    public String getItemSync(String namespace, String key) {
        return getNativeContext().getSharedPreferences(namespace, Context.MODE_PRIVATE).getString(key, null);
    }
}
