/*
 * Stand-in for the ad library's event reporting (the library is not rebuilt): instead of sending
 * show and click events to a server, it keeps the shown banner ids, shown interstitial ids and
 * clicked ids in preferences, across sessions.
 */
package com.cms.parsers;

import android.content.Context;
import android.content.SharedPreferences;

import com.cms.models.ads.CMSAdWebelinxAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CMSEventsParser {

    private static final String SHOWED_BANNER = "showedBanner";
    private static final String SHOWED_INTERSTITIAL = "showedInterstitial";
    private static final String CLICKED = "clicked";

    private final SharedPreferences preferences;

    public CMSEventsParser(Context context) {
        preferences = context.getSharedPreferences("com.cms.events", Context.MODE_PRIVATE);
    }

    public void sendShowEvent(String adId, int adType) {
        add(adType == 1 ? SHOWED_BANNER : SHOWED_INTERSTITIAL, adId);
    }

    public void sendClickEvent(String adId, int adType) {
        add(CLICKED, adId);
    }

    public ArrayList<String> getShowedAdForBannerInAllSession() {
        return get(SHOWED_BANNER);
    }

    public ArrayList<String> getShowedAdForInterstitialInAllSession() {
        return get(SHOWED_INTERSTITIAL);
    }

    public ArrayList<String> getClickedAds() {
        return get(CLICKED);
    }

    /**
     * Forgets that these ads were shown, as banners or as interstitials, so a new round can start.
     * Returns true only when something was forgotten.
     */
    public boolean resetShowedAddForAllSession(ArrayList<CMSAdWebelinxAd> ads, ArrayList<String> showedInThisSession, boolean banner) {
        String key = banner ? SHOWED_BANNER : SHOWED_INTERSTITIAL;
        Set<String> showed = new HashSet<>(get(key));
        boolean changed = false;
        for (CMSAdWebelinxAd ad : ads)
            changed |= showed.remove(ad.getAdID());
        showedInThisSession.clear();
        preferences.edit().putStringSet(key, showed).apply();
        return changed;
    }

    private ArrayList<String> get(String key) {
        return new ArrayList<>(preferences.getStringSet(key, Collections.<String>emptySet()));
    }

    private void add(String key, String adId) {
        if (adId == null)
            return;
        Set<String> ids = new HashSet<>(get(key));
        ids.add(adId);
        preferences.edit().putStringSet(key, ids).apply();
    }
}
