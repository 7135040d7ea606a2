/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3.modules.internalmodules;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;

/** The engine's base for the Bluetooth module, which the app extends with its own printer module. */
public class AjxModuleBluetooth extends AbstractModule {

    public AjxModuleBluetooth(IAjxContext context) {
        super(context);
    }
}
