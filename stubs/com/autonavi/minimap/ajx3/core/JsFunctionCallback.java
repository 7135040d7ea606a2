/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3.core;

/** A script function handed to a module; calling it hands the arguments back to the script. */
public interface JsFunctionCallback {

    Object callback(Object... args);
}
