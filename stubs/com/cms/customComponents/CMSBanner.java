/*
 * Stand-in for the ad library's banner view (the library is not rebuilt): the downloaded
 * creative, the ad's title and its call to action in a row. A click fires the tracking pixel,
 * records a click event and opens the ad's link.
 */
package com.cms.customComponents;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.helpers.CMSTrackingPixelExecutor;
import com.cms.parsers.CMSEventsParser;

/**
 * The constructor builds the row at once through drawBanner, which also keeps the link and
 * campaign id that the click listener reads later. Clicks do nothing until setClick is called, and
 * a link that no installed app can open is dropped silently.
 */
public class CMSBanner extends RelativeLayout {

    private String link;
    private String campaignId;
    private String actionId;

    public CMSBanner(Activity activity, float scale, String title, String fileName, String link,
                     String campaignId, String callToAction) {
        super(activity);
        drawBanner(activity, scale, title, fileName, link, campaignId, callToAction);
    }

    public void drawBanner(Activity activity, float scale, String title, String fileName, String link,
                           String campaignId, String callToAction) {
        this.link = link;
        this.campaignId = campaignId;
        int height = (int) (50 * scale);

        ImageView image = new ImageView(activity);
        image.setId(View.generateViewId());
        image.setImageBitmap(BitmapFactory.decodeFile(fileName));
        addView(image, new LayoutParams(height, height));

        TextView callToActionView = new TextView(activity);
        callToActionView.setId(View.generateViewId());
        callToActionView.setText(callToAction);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(callToActionView, params);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RIGHT_OF, image.getId());
        params.addRule(LEFT_OF, callToActionView.getId());
        params.addRule(CENTER_VERTICAL);
        addView(titleView, params);
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setClick(final Activity activity, final String trackingPixel) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new CMSTrackingPixelExecutor(trackingPixel);
                new CMSEventsParser(activity).sendClickEvent(campaignId, 1);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
    }
}
