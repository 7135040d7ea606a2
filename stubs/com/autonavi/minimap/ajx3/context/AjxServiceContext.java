/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3.context;

import android.content.Context;

/** The context of a script service (a script that runs without a page), in the application. */
public class AjxServiceContext extends AjxContext {

    public AjxServiceContext(Context context, String jsPath) {
        super(context, jsPath);
    }
}
