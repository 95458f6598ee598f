package com.alvanor.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;

import com.alvanor.R;
import com.cms.CMSMain;

/**
 * The loading screen in front of the start interstitial, and the ad consent question. The loading
 * screen shows on the first start in the process, and on later starts only with
 * loadingAfterRestart; it goes when the start interstitial is ready (which then shows), when none
 * comes, or when the screen pauses.
 */
public class LoadingManagerNEW {

    private static LoadingManagerNEW instance;

    private Dialog loadingDialog;
    private boolean startedBefore = false;
    private String mStartActionId;

    public static LoadingManagerNEW getInstance() {
        if (instance == null) {
            instance = new LoadingManagerNEW();
        }
        return instance;
    }

    public void cmsStarted(Activity activity, boolean loadingAfterRestart, String startActionId) {
        mStartActionId = startActionId;
        if (!startedBefore || loadingAfterRestart) {
            hideLoading();
            TextView text = new TextView(activity);
            text.setText(R.string.loading);
            text.setGravity(Gravity.CENTER);
            loadingDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            loadingDialog.setContentView(text);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        startedBefore = true;
    }

    public void startInterstitialAvaiableForActionID(Activity activity) {
        if (hideLoading()) {
            CMSMain.showStartInterstitialForActionID(activity, mStartActionId);
        }
    }

    public void startInterstitialUnavaiableForActionID(Activity activity) {
        hideLoading();
    }

    /**
     * Yes or No goes to CMSMain, which keeps it; the policy button opens the policy and asks again.
     */
    public void showConsent(final Activity activity, final String privacyUrl) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.consent)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CMSMain.setConsent(activity, true);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CMSMain.setConsent(activity, false);
                    }
                })
                .setNeutralButton(R.string.privacyPolicy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl)));
                        } catch (Exception e) {
                        }
                        showConsent(activity, privacyUrl);
                    }
                })
                .show();
    }

    public void onPause(Activity activity) {
        hideLoading();
    }

    /**
     * Returns whether the loading screen was showing.
     */
    private boolean hideLoading() {
        boolean showing = loadingDialog != null && loadingDialog.isShowing();
        if (showing) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        return showing;
    }
}
