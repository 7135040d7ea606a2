/* Stand-in for the navigation SDK (a navigation engine that can't be had here). */
package com.amap.api.navi.model;

/** Handed to navigation listeners; the code reads nothing from it. */
public class AMapNaviCross {
}
