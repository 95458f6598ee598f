/*
 * Stand-in for the ad library's provider base (the library is not rebuilt): what a provider
 * overrides (loading, showing, native ads, pause and resume) and what it reports back to CMSMain
 * (readiness of an ad type, a full-screen ad shown), with the options of the ad data.
 */
package com.cms.models.providers;

import android.app.Activity;
import android.view.ViewGroup;

import com.cms.CMSMain;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdWebelinxAd;

import org.json.JSONObject;

import java.util.ArrayList;

public class CMSProvider {

    // Indexed by ad type: 1 banner, 2 interstitial, 4 native, 6 start and 7 exit interstitial.
    private final boolean[] readyForAdType = new boolean[8];
    private JSONObject options = new JSONObject();
    private boolean alreadySubmitStatusForStartAction = false;
    private String fullScreenActionId;

    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public void setAds(ArrayList<CMSAdWebelinxAd> ads) {
    }

    public void load(Activity activity, int adType) {
    }

    public void pause(Activity activity) {
    }

    public void resume(Activity activity) {
    }

    public ViewGroup addBanner(Activity activity, String actionId) {
        return null;
    }

    public void showInterstitial(Activity activity, String actionId) {
        fullScreenActionId = actionId;
    }

    public void showExitInterstitial(Activity activity, String actionId) {
        fullScreenActionId = actionId;
    }

    public void showStartInterstitial(Activity activity, String actionId) {
        fullScreenActionId = actionId;
    }

    public ArrayList<CMSAd> nativeAd(Activity activity, String actionId) {
        return new ArrayList<>();
    }

    public CMSAd getNativeAd(Activity activity, String actionId) {
        return null;
    }

    public void nativeAdUsed(Activity activity, String actionId) {
    }

    public boolean isReadyForAdType(int adType) {
        return readyForAdType[adType];
    }

    public void setIsReadyForAdType(int adType, boolean ready) {
        readyForAdType[adType] = ready;
        CMSMain.adTypeReady(adType, ready);
    }

    /**
     * The real library reports loading to its server; nothing here reads it.
     */
    public void setLoadedForAdType(int adType, boolean loaded) {
    }

    public String getOptionValue(String optionId) {
        return options.optString(optionId, "");
    }

    public boolean isAlreadySubmitStatusForStartAction() {
        return alreadySubmitStatusForStartAction;
    }

    public void setAlreadySubmitStatusForStartAction(boolean alreadySubmitStatusForStartAction) {
        this.alreadySubmitStatusForStartAction = alreadySubmitStatusForStartAction;
    }

    public void fullScreenADdisplayedForActionID() {
        CMSMain.takeoverDisplayed(fullScreenActionId);
    }
}
