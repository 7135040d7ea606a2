/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3.loader.action;

/** A loader the delegate hands the engine; the stand-in loads nothing through it. */
public interface AjxHttpLoadAction {
}
