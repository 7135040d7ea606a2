/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3;

import android.content.Context;
import android.graphics.Color;

import com.autonavi.minimap.ajx3.context.AjxPageContext;
import com.autonavi.minimap.ajx3.context.AjxServiceContext;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.sdk.AjxDelegate;
import com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine: makes script contexts and the modules scripts ask for, one instance per context and
 * module name, of the class the app's delegate names for it.
 */
public class Ajx {

    private static final Ajx INSTANCE = new Ajx();

    private final Map<IAjxContext, Map<String, Object>> mModules = new HashMap<>();

    public static Ajx getInstance() {
        return INSTANCE;
    }

    /** Opens a script service context and tells the delegate of it. */
    public IAjxContext createServiceContext(String jsPath) {
        return created(new AjxServiceContext(AjxDelegate.getInstance().getContext(), jsPath));
    }

    /** Opens the context of a script page shown in the given screen and tells the delegate of it. */
    public IAjxContext createPageContext(Context screen, String jsPath) {
        return created(new AjxPageContext(screen, jsPath));
    }

    private IAjxContext created(IAjxContext context) {
        AjxDelegate.getInstance().getListener().onAjxContextCreate(context);
        return context;
    }

    /** The module named so for this context, or null when the app has none under that name. */
    public synchronized Object getModuleIns(IAjxContext context, String moduleName) {
        Map<String, Object> modules = mModules.computeIfAbsent(context, c -> new HashMap<>());
        Object module = modules.get(moduleName);
        if (module != null) {
            return module;
        }
        IAjxDelegateListener delegate = AjxDelegate.getInstance().getListener();
        String className = delegate.getModuleClassName(moduleName);
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            if (!delegate.hasModuleRegistered(moduleName, cls)) {
                return null;
            }
            module = cls.getConstructor(IAjxContext.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("module " + moduleName + " can't be made", e);
        }
        modules.put(moduleName, module);
        return module;
    }

    /** Closes a context: each of its modules is told so. */
    public synchronized void destroyContext(IAjxContext context) {
        Map<String, Object> modules = mModules.remove(context);
        if (modules != null) {
            for (Object module : modules.values()) {
                if (module instanceof AbstractModule) {
                    ((AbstractModule) module).onModuleDestroy();
                }
            }
        }
    }

    /**
     * A theme colour of the app's scheme by its name, as "0xAARRGGBB". This engine has no scheme of
     * its own: it knows the names the platform knows ("white", "red", ...); another name throws.
     */
    public String getSaasColorConfig(String name) {
        return String.format("0x%08X", Color.parseColor(name));
    }
}
