/*
 * Stand-in for the ad library's ad model (the library is not rebuilt): id, title, call to action
 * and the creatives (icon, vertical and horizontal splash), each kind with the creative in use.
 */
package com.cms.models.ads;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The creative lists can only be filled through their getters, which return the fields themselves.
 * The pointers stay zero, so each creativeFor method returns the first creative and throws on an
 * empty list, while the link getters give null and getCurrentCreativeIdForNative gives an empty
 * string instead. prepareNativeAdView only fills the title and body views it is given.
 */
public class CMSAd {

    public static class Creative {
        private final String creativeID;
        private final String link;

        public Creative(String creativeID, String link) {
            this.creativeID = creativeID;
            this.link = link;
        }

        public String getCreativeID() {
            return creativeID;
        }

        public String getLink() {
            return link;
        }
    }

    private String adID;
    private String title;
    private String callToAction;

    private final ArrayList<Creative> creativesForIcon = new ArrayList<>();
    private final ArrayList<Creative> creativesForSplashV = new ArrayList<>();
    private final ArrayList<Creative> creativesForSplashH = new ArrayList<>();
    // Index of the creative in use in each list; the stand-in always uses the first one.
    private int pointerForIcon;
    private int pointerForSplashV;
    private int pointerForSplashH;

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public ArrayList<Creative> getCreativesForIcon() {
        return creativesForIcon;
    }

    public ArrayList<Creative> getCreativesForSplashV() {
        return creativesForSplashV;
    }

    public ArrayList<Creative> getCreativesForSplashH() {
        return creativesForSplashH;
    }

    public int getPointerForIcon() {
        return pointerForIcon;
    }

    public int getPointerForSplashV() {
        return pointerForSplashV;
    }

    public int getPointerForSplashH() {
        return pointerForSplashH;
    }

    public Creative creativeForIcon() {
        return creativesForIcon.get(pointerForIcon);
    }

    public Creative creativeForSplashVertical() {
        return creativesForSplashV.get(pointerForSplashV);
    }

    public Creative creativeForSplashHorizontal() {
        return creativesForSplashH.get(pointerForSplashH);
    }

    public String iconLink() {
        return creativesForIcon.isEmpty() ? null : creativeForIcon().getLink();
    }

    public String splashVericalLink() {
        return creativesForSplashV.isEmpty() ? null : creativeForSplashVertical().getLink();
    }

    public String splashHorizontalLink() {
        return creativesForSplashH.isEmpty() ? null : creativeForSplashHorizontal().getLink();
    }

    /**
     * A native ad shows the horizontal splash, so its creative is the one a click reports.
     */
    public String getCurrentCreativeIdForNative() {
        return creativesForSplashH.isEmpty() ? "" : creativeForSplashHorizontal().getCreativeID();
    }

    public void prepareNativeAdView(Activity activity, View nativeAdView, ImageView iconImageView,
                                    RelativeLayout splashLayout, TextView titleTextView,
                                    TextView bodyTextView, RelativeLayout nativeAdCta,
                                    RelativeLayout optOutContainer, List<View> clickableViews) {
        if (titleTextView != null)
            titleTextView.setText(title);
        if (bodyTextView != null)
            bodyTextView.setText(callToAction);
    }
}
