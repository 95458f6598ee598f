/*
 * Stand-in for the ad library's forced cross-promotion provider (the library is not rebuilt):
 * a cross-promotion provider, "crossPromotionForce" in the ad data.
 */
package com.cms.models.providers;

import android.app.Activity;

public class CMSWCrossPromotionForceProvider extends CMSWCrossPromotionProvider {

    public CMSWCrossPromotionForceProvider(Activity activity) {
        super(activity);
    }
}
