/*
 * Base RecyclerView adapter that mixes native ad rows and blank spacer rows into a list of
 * arbitrary objects. Rows holding a NativeAdItem or EmptyItem marker are typed and built here.
 * Every other row goes through the overridable getItem, createViewHolder and bind hooks. On each
 * bind of an ad row, an ad is fetched from CMSMain and placed in a container class matching its
 * type. It is then styled from resources and reported as used.
 */
package com.alvanor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.alvanor.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity mActivity;
    /**
     * Items in display order; the class of each object decides its row type, so one list holds
     * ads, spacers and content.
     */
    ArrayList<Object> mData;

    /**
     * View type codes. The values from getItem share this space, so a content row typed 1 or 2
     * would be built and bound as an ad or a spacer.
     */
    private final int ITEM = 0, EMPTY = 2, AD = 1;

    /**
     * Marker classes with no data, placed in mData only so their type can be tested.
     */
    public static class NativeAdItem {}
    public static class EmptyItem {}

    /**
     * The list is kept by reference, so later changes to it appear in the adapter once the usual
     * notify calls are made.
     */
    AdapterWithNative(Activity mActivity, ArrayList<Object> mData) {
        this.mActivity = mActivity;
        this.mData = mData;
    }

    @Override
    public int getItemViewType(int position) {

        // Marker checks come first; any other object falls through to getItem, whose base version
        // returns 0, the same code as ITEM.
        if (mData.get(position) instanceof NativeAdItem) {
            return AD;
        }
        else if (mData.get(position) instanceof EmptyItem)
            return EMPTY;

        return getItem(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d("LogovanjeRec","onCreateViewHolder "+viewType);

        // Ad and spacer holders wrap a bare RelativeLayout made in code; ad content is added only
        // during binding.
        if (viewType == AD) {
            return new NativeHolder(new RelativeLayout(mActivity));
        }
        else if (viewType == EMPTY) {
            return new EmptyHolder(new RelativeLayout(mActivity));
        }

        // Other types go to the createViewHolder hook, whose base version returns null, so content
        // rows rely on a subclass override.
        return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        Log.d("LogovanjeRec","onBindViewHolder "+position);

        if (getItemViewType(position)==AD) {

            // An ad is requested on every bind. The recycled holder is emptied first so it never
            // keeps a previous ad, and a null result leaves the row blank.
            CMSAd cmsAd = CMSMain.getNativeAdForActionID(mActivity, mActivity.getString(R.string.cms_native));

            RelativeLayout cont = (RelativeLayout) holder.itemView;
            cont.removeAllViews();

            if (cmsAd != null) {

                LayoutInflater inflater = (LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (inflater != null) {

                    View adView = inflater.inflate(R.layout.native_ad_item, null);

                    ViewGroup container;
                    // The container class follows the ad's class: NativeAdLayout for
                    // CMSAdFacebook, UnifiedNativeAdView for CMSAdAdmob, and a plain
                    // RelativeLayout otherwise. prepareNativeAdView then receives it as the ad's
                    // root view.
                    if (cmsAd instanceof CMSAdFacebook) {
                        container=new NativeAdLayout(mActivity);
                    }
                    else if (cmsAd instanceof CMSAdAdmob) {
                        container=new UnifiedNativeAdView(mActivity);
                    }
                    else {
                        container=new RelativeLayout(mActivity);
                    }

                    container.addView(adView);

                    // Find the ad's child views
                    RelativeLayout nativeAdMediaContainer = container.findViewById(R.id.mediaContainer);
                    TextView nativeAdTitle=container.findViewById(R.id.nativeTitle);
                    TextView nativeAdCTA=container.findViewById(R.id.nativeCTA);

                    RelativeLayout adLabelContainer=container.findViewById(R.id.nativeAdLabelContainer);
                    RelativeLayout mustIncludeContainer=container.findViewById(R.id.nativeMustIncludeContainer);

                    // Style CTA
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);

                    // Optional rounding: setCornerRadii takes eight values, an x and a y radius
                    // for each of the four corners, so here every corner gets the same radius.
                    if (mActivity.getResources().getBoolean(R.bool.nativeCtaRadius)) {
                        float dpRadius=CMSHelperFunctions.convertDpToPixel(5,mActivity);
                        float []corners = { dpRadius, dpRadius, dpRadius, dpRadius, dpRadius, dpRadius, dpRadius, dpRadius };
                        drawable.setCornerRadii(corners);
                    }

                    drawable.setColor(ContextCompat.getColor(mActivity,R.color.nativeCtaBgdColor));

                    // Optional stroke; its width is the float from convertDpToPixel(3) truncated
                    // to an int.
                    if (mActivity.getResources().getBoolean(R.bool.nativeCtaStroke)) {
                        int dpStroke=(int)CMSHelperFunctions.convertDpToPixel(3,mActivity);
                        drawable.setStroke(dpStroke,ContextCompat.getColor(mActivity,R.color.nativeCtaStrokeColor));
                    }

                    nativeAdCTA.setBackground(drawable);

                    nativeAdCTA.setTextColor(ContextCompat.getColor(mActivity,R.color.nativeCtaTextColor));
                    nativeAdTitle.setTextColor(ContextCompat.getColor(mActivity,R.color.nativeTitleColor));

                    container.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.nativeBgdColor));

                    // Title, call-to-action and media area are the views handed to
                    // prepareNativeAdView as clickable.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCTA);
                    clickableViews.add(nativeAdMediaContainer);

                    cmsAd.prepareNativeAdView(mActivity, container, null, nativeAdMediaContainer, nativeAdTitle, nativeAdCTA, adLabelContainer, mustIncludeContainer, clickableViews);

                    cont.addView(container);
                }

                // Reported as used whenever CMSMain returned an ad, even if no inflater was found
                // and nothing was added to the row.
                CMSMain.nativeAdUsed(mActivity, cmsAd.getAdID());
            }

        }
        else if (getItemViewType(position)!=EMPTY)
            bind(holder, position);
    }


    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Hook for binding content rows; the base version is empty, so content rows stay as created.
     */
    public void bind(RecyclerView.ViewHolder holder, int position) {

    }

    public int getItem(int position) {
        return 0;
    }

    /**
     * Holders with no fields of their own; all row content lives in the itemView RelativeLayout.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    public class NativeHolder extends RecyclerView.ViewHolder {
        NativeHolder(View itemView) {
            super(itemView);
        }
    }

}
