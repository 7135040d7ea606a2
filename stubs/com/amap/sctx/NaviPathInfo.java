/* Stand-in for the route-sharing SDK (its route engine and server can't be had here). */
package com.amap.sctx;

/** One of several routes offered; the code reads nothing from it. */
public class NaviPathInfo {
}
