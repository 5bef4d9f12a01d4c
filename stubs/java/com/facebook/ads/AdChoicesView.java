/*
 * Plain stand-in for the Facebook Audience Network ad service, which is neither served by the
 * registry nor reachable here. Only the members the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    /**
     * Draws nothing and ignores nativeAd; the SDK shows the AdChoices icon for that ad.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
