/*
 * Stand-in for the ad library's own ads provider (the library is not rebuilt): the project's
 * CMSWebelinxProviderNEW under this name, "ads" in the ad data.
 */
package com.cms.models.providers;

import android.app.Activity;

public class CMSWBAdsProvider extends CMSWebelinxProviderNEW {

    public CMSWBAdsProvider(Activity activity) {
        super(activity);
    }
}
