/*
 * Stand-in for the ad library's tracking pixel (the library is not rebuilt): GETs the pixel URL
 * once in the background; an empty URL or a failed request does nothing.
 */
package com.cms.helpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CMSTrackingPixelExecutor {

    public CMSTrackingPixelExecutor(final String pixelUrl) {
        if (pixelUrl == null || pixelUrl.length() == 0)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(pixelUrl).openConnection();
                    conn.setConnectTimeout(6 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }
}
