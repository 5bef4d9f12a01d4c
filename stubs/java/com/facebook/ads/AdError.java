/*
 * Plain stand-in for the Facebook Audience Network ad service, which is neither served by the
 * registry nor reachable here. Only the members the app calls.
 */
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    /**
     * errorCode is dropped here; the SDK keeps it and returns it from getErrorCode().
     */
    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
