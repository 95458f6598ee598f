/*
 * Stand-in for the Facebook Audience Network's native ad container (an ad network is not
 * rebuilt): a plain container view that AdapterWithNative puts CMSAdFacebook ads in.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context) {
        super(context);
    }
}
