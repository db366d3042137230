/*
 * Stand-in for the AMap search SDK (not served by any registry here): the status of a search;
 * the data-file searches always succeed (1000), an unknown name just finds nothing.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    private final int errorCode;

    public AMapException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
