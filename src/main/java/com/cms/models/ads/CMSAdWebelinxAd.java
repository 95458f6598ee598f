/*
 * Represents one ad whose string fields mostly hold query-parameter names, not values, as set
 * through the setters. getLinkWithParams turns the stored link into a click URL by appending a
 * value under each name that is set. prepareNativeAdView loads the icon and splash images with
 * Glide and wires every clickable view. A click posts a "nativeADClick" message, fires the
 * tracking pixel, sends a click event and opens the built URL. forAdTypes keeps the ad types this
 * ad is registered for, without duplicates.
 */
package com.cms.models.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.helpers.CMSTrackingPixelExecutor;
import com.cms.helpers.messages.CMSMainMessageHandler;
import com.cms.models.message.CMSMainMessage;
import com.cms.parsers.CMSEventsParser;

import java.util.ArrayList;
import java.util.List;

public class CMSAdWebelinxAd extends CMSAd {

    private String link;
    /**
     * When one of these names is non-empty, getLinkWithParams appends "&name=value" with the value
     * it derives for that name. A null or empty name skips that parameter.
     */
    private String adAndCreative;
    private String advertisingID;
    private String Creative;
    private String identity;
    private String identityAndAd;
    private String identityAndAdAndCreative;
    private String location;
    private String maxOs;
    private String MD5advertisingID;
    private String MD5uuid;
    private String minOs;
    private String placement;
    private String SHA1advertisingID;
    private String SHA1uuid;
    private String uuid;
    private String ad;
    private String identityID;
    /**
     * Handed to CMSTrackingPixelExecutor on every native click.
     */
    private String trackingPixel;

    /**
     * Filled only through addForAdType, so it never holds the same type twice and keeps insertion
     * order.
     */
    private ArrayList<Integer> forAdTypes = new ArrayList<>();

    public String getIdentityID() {
        return identityID;
    }

    public void setIdentityID(String identityID) {
        this.identityID = identityID;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getAdAndCreative() {
        return adAndCreative;
    }

    public void setAdAndCreative(String adAndCreative) {
        this.adAndCreative = adAndCreative;
    }

    public String getAdvertisingID() {
        return advertisingID;
    }

    public void setAdvertisingID(String advertisingID) {
        this.advertisingID = advertisingID;
    }

    public String getCreative() {
        return Creative;
    }

    public void setCreative(String creative) {
        Creative = creative;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdentityAndAd() {
        return identityAndAd;
    }

    public void setIdentityAndAd(String identityAndAd) {
        this.identityAndAd = identityAndAd;
    }

    public String getIdentityAndAdAndCreative() {
        return identityAndAdAndCreative;
    }

    public void setIdentityAndAdAndCreative(String identityAndAdAndCreative) {
        this.identityAndAdAndCreative = identityAndAdAndCreative;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMaxOs() {
        return maxOs;
    }

    public void setMaxOs(String maxOs) {
        this.maxOs = maxOs;
    }


    public String getMD5advertisingID() {
        return MD5advertisingID;
    }

    public void setMD5advertisingID(String value) {
        this.MD5advertisingID = value;
    }


    public String getMD5uuid() {
        return MD5uuid;
    }

    public void setMD5uuid(String value) {
        this.MD5uuid = value;
    }


    public String getMinOs() {
        return minOs;
    }

    public void setMinOs(String minOs) {
        this.minOs = minOs;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getSHA1advertisingID() {
        return SHA1advertisingID;
    }

    public void setSHA1advertisingID(String value) {
        this.SHA1advertisingID = value;
    }


    public String getSHA1uuid() {
        return SHA1uuid;
    }

    public void setSHA1uuid(String value) {
        this.SHA1uuid = value;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTrackingPixel() { return trackingPixel; }

    public void setTrackingPixel(String trackingPixel) { this.trackingPixel = trackingPixel; }

    public String getLinkWithParams(Context context, String placement, String creativeId) {
        String url = getLink();

        if (url != null && url.length() > 0) {
            // Adding '?' here makes every parameter start with '&'. The later "?&" replacement
            // then cleans up the first one. If the link already has a query, the new parameters
            // simply follow it.
            if (!url.contains("?"))
                url = url + "?";

            if (this.advertisingID != null && this.advertisingID.length() > 0)
                url = url + "&" + this.advertisingID + "=" + CMSHelperFunctions.getAdvId(context);

            // The uuid name gets the same advertising id value as advertisingID, not a separate
            // identifier.
            if (this.uuid != null && this.uuid.length() > 0)
                url = url + "&" + this.uuid + "=" + CMSHelperFunctions.getAdvId(context);

            if (this.identity != null && this.identity.length() > 0)
                url = url + "&" + this.identity + "=" + context.getPackageName();

            if (this.placement != null && this.placement.length() > 0)
                url = url + "&" + this.placement + "=" + placement;

            // The SHA1 and MD5 variants hash that same advertising id, each with its own helper.
            if (this.SHA1advertisingID != null && this.SHA1advertisingID.length() > 0)
                url = url + "&" + this.SHA1advertisingID + "=" + CMSHelperFunctions.computeSHAHash(CMSHelperFunctions.getAdvId(context));

            if (this.SHA1uuid != null && this.SHA1uuid.length() > 0)
                url = url + "&" + this.SHA1uuid + "=" + CMSHelperFunctions.computeSHAHash(CMSHelperFunctions.getAdvId(context));

            if (this.MD5advertisingID != null && this.MD5advertisingID.length() > 0)
                url = url + "&" + this.MD5advertisingID + "=" + CMSHelperFunctions.computeMD5Hash(CMSHelperFunctions.getAdvId(context));

            if (this.MD5uuid != null && this.MD5uuid.length() > 0)
                url = url + "&" + this.MD5uuid + "=" + CMSHelperFunctions.computeMD5Hash(CMSHelperFunctions.getAdvId(context));

            // Creative, identityAndAdAndCreative and adAndCreative are skipped unless the caller
            // passes a non-empty creativeId.
            if (this.Creative != null && this.Creative.length() > 0 && creativeId != null && creativeId.length() > 0)
                url = url + "&" + this.Creative + "=" + creativeId;

            if (this.ad != null && this.ad.length() > 0)
                url = url + "&" + this.ad + "=" + getAdID();

            // The parts are joined with no separator: package name, then ad id, then creative id.
            if (this.identityAndAdAndCreative != null && this.identityAndAdAndCreative.length() > 0 && creativeId != null && creativeId.length() > 0)
                url = url + "&" + this.identityAndAdAndCreative + "=" + context.getPackageName() + getAdID() + creativeId;

            if (this.identityAndAd != null && this.identityAndAd.length() > 0)
                url = url + "&" + this.identityAndAd + "=" + context.getPackageName() + getAdID();

            if (this.adAndCreative != null && this.adAndCreative.length() > 0 && creativeId != null && creativeId.length() > 0)
                url = url + "&" + this.adAndCreative + "=" + getAdID() + creativeId;

            // Only the first occurrence matters, since '?' was placed right before the first
            // appended '&'.
            url = url.replace("?&", "?");

            if (url != null) {
                // When no parameter was appended, the trailing '?' added above is removed, so the
                // link comes back unchanged apart from the scheme.
                if (url.endsWith("?"))
                    url = url.substring(0, url.length() - 1);

                // A link that does not start with a scheme gets http://.
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
            }
        } else {
            // A null or empty link yields an empty string, never null.
            url = "";
        }

        return url;
    }

    /**
     * The int is boxed to Integer, so contains compares by value.
     */
    public void addForAdType(int adType) {
        if (!forAdTypes.contains(adType))
            forAdTypes.add(adType);
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public void prepareNativeAdView(final Activity activity, View nativeAdView, ImageView iconImageView,
                                    RelativeLayout splashLayout, TextView titleTextView,
                                    TextView bodyTextView, RelativeLayout nativeAdCta,
                                    RelativeLayout optOutContainer, List<View> clickableViews) {
        // Runs the base preparation first; the image loading and click wiring below only add to
        // it.
        super.prepareNativeAdView(activity, nativeAdView, iconImageView, splashLayout,
                titleTextView, bodyTextView, nativeAdCta, optOutContainer, clickableViews);

        if (iconImageView != null) {
            // Glide loads the image asynchronously, tied to the activity's lifecycle.
            Glide.with(activity)
                    .load(iconLink())
                    .into(iconImageView);
        }

        if (splashLayout != null) {
            // A wrap-content ImageView is created in code and added to splashLayout after its load
            // has been queued.
            ImageView splashImageView = new ImageView(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            splashImageView.setLayoutParams(params);

            Glide.with(activity)
                    .load(splashHorizontalLink())
                    .into(splashImageView);

            splashLayout.addView(splashImageView);
        }

        if (clickableViews != null) {
            // The creative id is read once, when the views are bound. Every later click uses that
            // id even if the current creative changes afterwards.
            final String creativeIdFinal = getCurrentCreativeIdForNative();
            for (int i = 0; i < clickableViews.size(); i++) {
                View view = clickableViews.get(i);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click does four things in order: it posts the message, fires the
                        // pixel, sends a click event, and then opens the link. Tracking is done
                        // before the browser is launched.
                        CMSMainMessage message = new CMSMainMessage();
                        message.setMessage("nativeADClick");
                        message.setForActionId(getAdID());

                        CMSMainMessageHandler.getInstance().postNotification(message);

                        new CMSTrackingPixelExecutor(trackingPixel);

                        new CMSEventsParser(activity).sendClickEvent(getAdID(), 4);

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getLinkWithParams(activity, "native", creativeIdFinal)));

                        // If no app can handle ACTION_VIEW, the exception is swallowed. The click
                        // has already been tracked, and nothing is opened. The request code is
                        // 1000.
                        try {
                            activity.startActivityForResult(intent, 1000);
                        } catch (ActivityNotFoundException ignored) {

                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the live list, so changes made by callers affect this ad.
     */
    public ArrayList<Integer> getForAdTypes() { return forAdTypes; }
}
