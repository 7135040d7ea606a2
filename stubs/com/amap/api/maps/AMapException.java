/* Stand-in for the map SDK (a map renderer that can't be had here): it keeps what the code sets and draws nothing. */
package com.amap.api.maps;

/** A map call refused. */
public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
