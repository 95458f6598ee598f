package com.alvanor.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Shares the app's message and store link through the system chooser. The activity hears the
 * outcome through IShareTaskStatus: a share that could not start at once, a started one when the
 * activity resumes.
 */
public class ShareManager {

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean success, String shareDestination);
    }

    private static ShareManager instance;

    private Activity mActivity;
    private String mLink;
    private String mMessage;
    private String mAppName;
    private boolean shareStarted = false;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * The bitmap is not shared: the chooser gets text alone.
     */
    public void initShareManager(Activity activity, Bitmap bitmap, String link, String message, String appName) {
        mActivity = activity;
        mLink = link;
        mMessage = message;
        mAppName = appName;
        shareStarted = false;
    }

    public void shareViaSocialNetworks() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, mAppName);
        share.putExtra(Intent.EXTRA_TEXT, mMessage + " " + mLink);
        try {
            mActivity.startActivity(Intent.createChooser(share, mAppName));
            shareStarted = true;
        } catch (ActivityNotFoundException e) {
            shareFinished(false);
        }
    }

    public void onResume() {
        if (shareStarted) {
            shareStarted = false;
            shareFinished(true);
        }
    }

    /**
     * The chooser does not tell where the text went, so the destination is null.
     */
    private void shareFinished(boolean success) {
        if (mActivity instanceof IShareTaskStatus) {
            ((IShareTaskStatus) mActivity).onShareTaskFinished(success, null);
        }
    }
}
