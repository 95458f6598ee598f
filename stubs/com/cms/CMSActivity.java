/*
 * Stand-in for the ad library's base activity (the library is not rebuilt): resumes and pauses
 * CMSMain with the activity as its listener; the callbacks a screen does not override do nothing.
 */
package com.cms;

import android.support.v7.app.AppCompatActivity;

public class CMSActivity extends AppCompatActivity implements CMSMain.CMSMainInterface {

    @Override
    protected void onResume() {
        super.onResume();
        CMSMain.resume(this, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CMSMain.pause(this);
    }

    @Override
    public void cmsStarted() {
    }

    @Override
    public void onNeedConsent() {
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
    }

    @Override
    public void nativeDidClick(String actionID) {
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
    }

    @Override
    public void videoRewardedForActionID(String actionID) {
    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionID) {
    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionID) {
    }

    @Override
    public void optionsReady() {
    }
}
