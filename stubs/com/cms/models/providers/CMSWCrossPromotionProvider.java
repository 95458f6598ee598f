/*
 * Stand-in for the ad library's cross-promotion provider (the library is not rebuilt): the
 * project's CMSWebelinxProviderNEW under this name, "crossPromotion" in the ad data.
 */
package com.cms.models.providers;

import android.app.Activity;

public class CMSWCrossPromotionProvider extends CMSWebelinxProviderNEW {

    public CMSWCrossPromotionProvider(Activity activity) {
        super(activity);
    }
}
