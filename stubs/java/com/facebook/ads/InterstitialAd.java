/*
 * Plain stand-in for the Facebook Audience Network ad service, which is neither served by the
 * registry nor reachable here. Only the members the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private static boolean deliverNext;

    private InterstitialAdListener listener;
    private boolean loaded;

    /** Test hook: the next loadAd() of any InterstitialAd delivers an ad instead of "no fill". */
    public static void deliverNextLoad() {
        deliverNext = true;
    }

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean deliver = deliverNext;
        deliverNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = deliver;
                if (listener == null) {
                    return;
                }
                if (deliver) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, new AdError(1001, "No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    /**
     * Always false and shows nothing; the SDK shows a loaded ad and returns true.
     */
    public boolean show() {
        return false;
    }
}
