/* Stand-in for the route-sharing SDK (its route engine and server can't be had here). */
package com.amap.sctx;

/** A way point reached; the code reads nothing from it. */
public class WayPointInfo {
}
