/*
 * Plain stand-in for the Magnet ad service SDK, which is neither served by the registry nor
 * reachable here. Only the members the app calls.
 */
package com.magnetadservices.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class MagnetNativeExpress {

    private static boolean deliverNext;

    private final Context context;
    private MagnetAdLoadListener listener;

    /** Test hook: the next load() of any MagnetNativeExpress puts a plain view into its layout instead of "no fill". */
    public static void deliverNextLoad() {
        deliverNext = true;
    }

    private MagnetNativeExpress(Context context) {
        this.context = context;
    }

    public static MagnetNativeExpress create(Context context) {
        return new MagnetNativeExpress(context);
    }

    public void setAdLoadListener(MagnetAdLoadListener listener) {
        this.listener = listener;
    }

    // The listener is read when the answer runs, since callers may set it after load().
    public void load(String adUnitId, final ViewGroup adLayout) {
        final boolean deliver = deliverNext;
        deliverNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (deliver) {
                    adLayout.addView(new View(context));
                }
                if (listener == null) {
                    return;
                }
                if (deliver) {
                    listener.onReceive();
                } else {
                    listener.onFail(0, "no fill");
                }
            }
        });
    }
}
