/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3.context;

import android.content.Context;

/** The context of a script page, in the screen that shows it. */
public class AjxPageContext extends AjxContext {

    public AjxPageContext(Context screen, String jsPath) {
        super(screen, jsPath);
    }
}
