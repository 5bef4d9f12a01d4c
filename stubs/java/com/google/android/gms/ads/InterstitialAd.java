/*
 * Plain stand-in for the Google Mobile Ads (AdMob) service, which is neither served by the
 * registry nor reachable here. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    /** The SDK's code for "no fill". */
    private static final int NO_FILL = 3;

    private static boolean deliverNext;

    private AdListener listener;
    private boolean loaded;

    /** Test hook: the next loadAd() of any InterstitialAd delivers an ad instead of "no fill". */
    public static void deliverNextLoad() {
        deliverNext = true;
    }

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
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
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Displays nothing, even when loaded; the SDK shows the loaded ad full-screen.
     */
    public void show() {
    }
}
