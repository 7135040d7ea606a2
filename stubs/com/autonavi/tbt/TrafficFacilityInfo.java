/* Stand-in for the navigation SDK (a navigation engine that can't be had here). */
package com.autonavi.tbt;

/** Handed to navigation listeners; the code reads nothing from it. */
public class TrafficFacilityInfo {
}
