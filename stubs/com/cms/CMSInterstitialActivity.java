/*
 * Stand-in for the ad library's full-screen ad (the library is not rebuilt): shows the creative
 * file from "cmsFileName"; a tap on it fires the tracking pixel, records a click event and opens
 * "cmsLink". Closing, by the close button, Back or a tap, reports the takeover hidden for
 * "cmsActionId".
 */
package com.cms;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.helpers.CMSTrackingPixelExecutor;
import com.cms.parsers.CMSEventsParser;

public class CMSInterstitialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();

        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ImageView image = new ImageView(this);
        image.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("cmsFileName")));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CMSTrackingPixelExecutor(intent.getStringExtra("cmsTrackingPixel"));
                new CMSEventsParser(CMSInterstitialActivity.this).sendClickEvent(
                        intent.getStringExtra("cmsCampainId"), intent.getIntExtra("cmsActionType", 2));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("cmsLink"))));
                } catch (ActivityNotFoundException ignored) {
                }
                finish();
            }
        });
        root.addView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(this);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(close, params);

        setContentView(root);
    }

    @Override
    public void finish() {
        super.finish();
        CMSMain.takeoverHidden(getIntent().getStringExtra("cmsActionId"));
    }
}
