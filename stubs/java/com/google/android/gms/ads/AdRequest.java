/*
 * Plain stand-in for the Google Mobile Ads (AdMob) service, which is neither served by the
 * registry nor reachable here. Only the members the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
