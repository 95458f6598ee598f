/*
 * Stand-in for the Google Mobile Ads native ad view (an ad network is not rebuilt): a plain
 * container view that AdapterWithNative puts CMSAdAdmob ads in.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }
}
