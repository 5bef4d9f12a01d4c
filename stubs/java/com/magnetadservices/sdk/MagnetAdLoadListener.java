/*
 * Plain stand-in for the Magnet ad service SDK, which is neither served by the registry nor
 * reachable here. Only the members the app calls.
 */
package com.magnetadservices.sdk;

public interface MagnetAdLoadListener {

    void onPreload(int state, String message);

    void onReceive();

    void onFail(int state, String message);

    void onClose();
}
