/*
 * Plain stand-in for the Facebook Audience Network ad service, which is neither served by the
 * registry nor reachable here. Only the members the app calls.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
