/*
 * Requests a Magnet native express ad into a given frame once that frame has been laid out, then
 * chooses which of two ad frames to show when the ad arrives. The constructor starts the work by
 * registering a one-shot global layout listener. That listener removes itself, then loads the ad
 * unit named by Settings.Magnet.UnitID into the frame. On receipt, the ads_tapsell frame is shown
 * in place of this one when Settings.App.AdsType is "tapsell" and StartActivity.adsTapsellLoaded
 * is non-zero; each receipt also increments the shared counter StartActivity.adsMagnetLoaded.
 */
package com.telrovio.mylibrary;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.magnetadservices.sdk.MagnetAdLoadListener;
import com.magnetadservices.sdk.MagnetNativeExpress;

/**
 * this class loads a native banner ad from the Magnet ad service into the given layout
 *
 */

public class MagnetNativeBanner {

    /**
     * Used to create the ad object and to look up the ads_tapsell frame, so it must be the
     * activity whose layout holds that frame.
     */
    private final Activity context;
    private final FrameLayout adLayout;

    public MagnetNativeBanner(Activity context, FrameLayout adLayout) {
        this.context= context;
        this.adLayout = adLayout;

        initNative();

    }

    private void initNative() {


        // Created before the listener and kept final so the anonymous listener can capture it.
        final MagnetNativeExpress nativeExpress = MagnetNativeExpress.create(context);

        // wait until the layout is measured before requesting the ad
        ViewTreeObserver vto = adLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener on its first call makes the ad load once rather
                        // than on every layout pass; removeGlobalOnLayoutListener is the removal
                        // call available below API 16.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            adLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            adLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // Converts measured pixels to dp, for example 1080 px at density 3.0 gives
                        // 360.
                        int adWidth = (int) (adLayout.getMeasuredWidth() / context.getResources().getDisplayMetrics().density);

                        Log.e("Magnet",Settings.Magnet.UnitID);
                        nativeExpress.load(Settings.Magnet.UnitID, adLayout);
                        nativeExpress.setAdLoadListener(new MagnetAdLoadListener() {

                            @Override
                            public void onPreload(int state, String s) {

                            }

                            @Override
                            public void onReceive() {

                                FrameLayout  ads_tapsell = (FrameLayout) context.findViewById(R.id.ads_tapsell);

                                // Only these two frames are toggled, so exactly one of them ends
                                // up visible after each receipt.
                                if (Settings.App.AdsType.equals("tapsell") && StartActivity.adsTapsellLoaded!=0){

                                    ads_tapsell.setVisibility(View.VISIBLE);
                                    adLayout.setVisibility(View.GONE);

                                }
                                else {

                                    ads_tapsell.setVisibility(View.GONE);
                                    adLayout.setVisibility(View.VISIBLE);


                                }

                                Log.i("Ads","onResponse Magnet");
                                // Counts receipts across the process; this class never resets it.
                                StartActivity.adsMagnetLoaded++;

                            }

                            @Override
                            public void onFail(int state, String s) {
                            }

                            @Override
                            public void onClose() {

                            }
                        });
                    }
                });


    }
}
