/*
 * Stand-in for the in-app ad library's entry point (ad services are not rebuilt). It runs the
 * project's own cross-promotion provider on one JSON document of ad data, read from the URL in
 * the Java system property "cms.dataUrl" when R.bool.dataServer is true; unset or unreachable
 * means no ads. The document:
 *   {"provider": "ads" | "crossPromotion" | "crossPromotionForce", "options": {"186": "15", ...},
 *    "ads": [{"id", "title", "callToAction", "link", "location": "WW" or "US,DE", "adTypes": [1, 2, 4, 6, 7],
 *             "trackingPixel", "params": {"advertisingID": "name", ... as CMSAdWebelinxAd's setters},
 *             "icon" / "splashV" / "splashH": [{"id", "link"}]}]}
 * The first resume after startCMS asks once for consent, reports cmsStarted, then creates the
 * provider and loads ad types 1 banner, 2 interstitial, 4 native, 6 start and 7 exit
 * interstitial. Readiness becomes the listener's ...Avaiable / ...Unavaible callbacks.
 */
package com.cms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.cms.helpers.messages.CMSMainMessageHandler;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdWebelinxAd;
import com.cms.models.message.CMSMainMessage;
import com.cms.models.providers.CMSProvider;
import com.cms.models.providers.CMSWBAdsProvider;
import com.cms.models.providers.CMSWCrossPromotionForceProvider;
import com.cms.models.providers.CMSWCrossPromotionProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class CMSMain {

    public interface CMSMainInterface {
        void cmsStarted();

        void onNeedConsent();

        void bannerAvaiableForActionID(String actionID);

        void bannerUnavaibleForActionID(String actionID);

        void nativeAvaiableForActionID(String actionID);

        void nativeDidClick(String actionID);

        void nativeUnavaiableForActionID(String actionID);

        void startInterstitialAvaiableForActionID(String actionID);

        void startInterstitialUnavaiableForActionID(String actionID);

        void takeoverADdisplayedForActionID(String actionID);

        void takeoverADhiddenForActionID(String actionID);

        void videoRewardedForActionID(String actionID);

        void videoRewardedAvaiableForActionID(String actionID);

        void videoRewardedUnavaiableForActionID(String actionID);

        void optionsReady();
    }

    public static final String DATA_URL_PROPERTY = "cms.dataUrl";

    private static final String BANNER_ACTION_ID = "banner";
    private static final String NATIVE_ACTION_ID = "native";
    private static final String START_ACTION_ID = "start";
    private static final String CONSENT = "consent";

    private static boolean dataServer;
    private static boolean cross;
    private static boolean started;
    private static boolean removeNativeAd;
    private static CMSProvider provider;
    private static Activity activity;
    private static CMSMainInterface listener;
    // A new one for each startCMS, so ad data read for an earlier start is dropped.
    private static Object session = new Object();

    private static final CMSMainMessageHandler.Observer messageObserver = new CMSMainMessageHandler.Observer() {
        @Override
        public void onMessage(CMSMainMessage message) {
            if ("nativeADClick".equals(message.getMessage())) {
                removeNativeAd = true;
                if (listener != null)
                    listener.nativeDidClick(message.getForActionId());
            }
        }
    };

    public static void startCMS(boolean dataServer, boolean cross) {
        CMSMain.dataServer = dataServer;
        CMSMain.cross = cross;
        started = false;
        removeNativeAd = false;
        provider = null;
        session = new Object();
        CMSMainMessageHandler.getInstance().addObserver(messageObserver);
    }

    public static void resume(Activity activity, CMSMainInterface listener) {
        CMSMain.activity = activity;
        CMSMain.listener = listener;
        if (provider != null) {
            provider.resume(activity);
            // A paused provider took its banner off the screen, so the new screen gets it again.
            adTypeReady(1, provider.isReadyForAdType(1));
            adTypeReady(4, provider.isReadyForAdType(4));
        } else if (!started) {
            started = true;
            if (consentPreferences(activity).contains(CONSENT))
                start();
            else
                listener.onNeedConsent();
        }
    }

    /**
     * The user's answer to onNeedConsent; it is kept, so the question comes once.
     */
    public static void setConsent(Activity activity, boolean consent) {
        consentPreferences(activity).edit().putBoolean(CONSENT, consent).apply();
        start();
    }

    public static void pause(Activity activity) {
        if (provider != null)
            provider.pause(activity);
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionId) {
        return provider == null ? null : provider.addBanner(activity, actionId);
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionId) {
        if (!isReady(2))
            return false;
        provider.showInterstitial(activity, actionId);
        return true;
    }

    /**
     * True when the exit interstitial shows; the caller then waits for takeoverADhiddenForActionID.
     */
    public static boolean showExitInterstitialForActionID(Activity activity, String actionId) {
        if (!isReady(7))
            return false;
        provider.showExitInterstitial(activity, actionId);
        return true;
    }

    public static boolean showStartInterstitialForActionID(Activity activity, String actionId) {
        if (!isReady(6))
            return false;
        provider.showStartInterstitial(activity, actionId);
        return true;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionId) {
        return provider == null ? null : provider.getNativeAd(activity, actionId);
    }

    public static void nativeAdUsed(Activity activity, String adId) {
        if (provider != null)
            provider.nativeAdUsed(activity, adId);
    }

    /**
     * True once after a native ad was clicked.
     */
    public static boolean shouldRemoveNativeAd() {
        boolean remove = removeNativeAd;
        removeNativeAd = false;
        return remove;
    }

    /**
     * Called by the provider, on any thread; the listener hears it on the main thread.
     */
    public static void adTypeReady(final int adType, final boolean ready) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (adType == 1 && ready)
                    listener.bannerAvaiableForActionID(BANNER_ACTION_ID);
                else if (adType == 1)
                    listener.bannerUnavaibleForActionID(BANNER_ACTION_ID);
                else if (adType == 4 && ready)
                    listener.nativeAvaiableForActionID(NATIVE_ACTION_ID);
                else if (adType == 4)
                    listener.nativeUnavaiableForActionID(NATIVE_ACTION_ID);
                else if (adType == 6 && ready)
                    listener.startInterstitialAvaiableForActionID(START_ACTION_ID);
                else if (adType == 6)
                    listener.startInterstitialUnavaiableForActionID(START_ACTION_ID);
            }
        });
    }

    public static void takeoverDisplayed(String actionId) {
        if (listener != null)
            listener.takeoverADdisplayedForActionID(actionId);
    }

    public static void takeoverHidden(String actionId) {
        if (listener != null)
            listener.takeoverADhiddenForActionID(actionId);
    }

    private static boolean isReady(int adType) {
        return provider != null && provider.isReadyForAdType(adType);
    }

    private static SharedPreferences consentPreferences(Context context) {
        return context.getSharedPreferences("com.cms.main", Context.MODE_PRIVATE);
    }

    private static void start() {
        listener.cmsStarted();
        final Handler main = new Handler(Looper.getMainLooper());
        final Object startSession = session;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject data = readData();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (startSession == session)
                            createProvider(data);
                    }
                });
            }
        }).start();
    }

    private static JSONObject readData() {
        String url = System.getProperty(DATA_URL_PROPERTY);
        if (!dataServer || url == null || url.length() == 0)
            return new JSONObject();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(6 * 1000);
            conn.setReadTimeout(10 * 1000);
            try (Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(scanner.hasNext() ? scanner.next() : "");
            }
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    private static void createProvider(JSONObject data) {
        String name = data.optString("provider");
        if (!cross && name.startsWith("crossPromotion")) {
            // Cross-promotion is off: no ads.
            name = "";
            data = new JSONObject();
        }
        if (name.equals("crossPromotion"))
            provider = new CMSWCrossPromotionProvider(activity);
        else if (name.equals("crossPromotionForce"))
            provider = new CMSWCrossPromotionForceProvider(activity);
        else
            provider = new CMSWBAdsProvider(activity);

        JSONObject options = data.optJSONObject("options");
        provider.setOptions(options == null ? new JSONObject() : options);

        // The provider keeps the ads for the device's country.
        String country = Locale.getDefault().getCountry();
        SharedPreferences.Editor editor = activity.getSharedPreferences("com.cms.kovacnica", Context.MODE_PRIVATE).edit();
        if (country.length() > 0)
            editor.putString("com.cms.kovacnica.country", country).commit();
        else
            editor.remove("com.cms.kovacnica.country").commit();

        try {
            provider.setAds(parseAds(data.optJSONArray("ads")));
        } catch (JSONException e) {
            provider.setAds(null);
        }
        for (int adType : new int[]{1, 2, 4, 6, 7})
            provider.load(activity, adType);
    }

    private static ArrayList<CMSAdWebelinxAd> parseAds(JSONArray array) throws JSONException {
        ArrayList<CMSAdWebelinxAd> ads = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            CMSAdWebelinxAd ad = new CMSAdWebelinxAd();
            ad.setAdID(json.getString("id"));
            ad.setTitle(json.optString("title"));
            ad.setCallToAction(json.optString("callToAction"));
            ad.setLink(json.optString("link"));
            ad.setLocation(json.optString("location", null));
            ad.setTrackingPixel(json.optString("trackingPixel", null));
            JSONArray adTypes = json.optJSONArray("adTypes");
            for (int j = 0; adTypes != null && j < adTypes.length(); j++)
                ad.addForAdType(adTypes.getInt(j));
            addCreatives(ad.getCreativesForIcon(), json.optJSONArray("icon"));
            addCreatives(ad.getCreativesForSplashV(), json.optJSONArray("splashV"));
            addCreatives(ad.getCreativesForSplashH(), json.optJSONArray("splashH"));

            JSONObject params = json.optJSONObject("params");
            if (params == null)
                params = new JSONObject();
            ad.setAdvertisingID(params.optString("advertisingID", null));
            ad.setUuid(params.optString("uuid", null));
            ad.setIdentity(params.optString("identity", null));
            ad.setPlacement(params.optString("placement", null));
            ad.setSHA1advertisingID(params.optString("SHA1advertisingID", null));
            ad.setSHA1uuid(params.optString("SHA1uuid", null));
            ad.setMD5advertisingID(params.optString("MD5advertisingID", null));
            ad.setMD5uuid(params.optString("MD5uuid", null));
            ad.setCreative(params.optString("creative", null));
            ad.setAd(params.optString("ad", null));
            ad.setIdentityAndAdAndCreative(params.optString("identityAndAdAndCreative", null));
            ad.setIdentityAndAd(params.optString("identityAndAd", null));
            ad.setAdAndCreative(params.optString("adAndCreative", null));
            ads.add(ad);
        }
        return ads;
    }

    private static void addCreatives(List<CMSAd.Creative> creatives, JSONArray array) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++)
            creatives.add(new CMSAd.Creative(array.getJSONObject(i).getString("id"),
                    array.getJSONObject(i).getString("link")));
    }
}
