package com.cms.models.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.cms.CMSInterstitialActivity;
import com.cms.customComponents.CMSBanner;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdWebelinxAd;
import com.cms.parsers.CMSEventsParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Readiness and loaded flags, the start-action flag and the full-screen counter are kept by
 * CMSProvider; this class only drives them through the set/is methods it calls.
 */
class CMSWebelinxProviderNEW extends CMSProvider {
	
	private Activity mActivity;
	/**
	 * Filled by createWebBanner and passed to resetShowedAddForAllSession when every banner ad has
	 * already been shown.
	 */
	private ArrayList<String> showedAdForBannerInThisSession = new ArrayList<String>(); // Lista adId-eva reklama koje su prikazane u ovoj sessiji
	/**
	 * One list is shared by interstitial types 2, 6 and 7, so a show of any of them counts for all
	 * three when a new round is reset.
	 */
	private ArrayList<String> showedAdForInterstitialInThisSession = new ArrayList<String>(); // Lista adId-eva reklama koje su prikazane u ovoj sessiji

	// create new list kreativa reklame
	private ArrayList<CMSAdWebelinxAd> mCMSAdWebelinxAd = new ArrayList<CMSAdWebelinxAd>(); 


	/**
	 * Starting at -1 makes the first increment in setPointerIdForAdType land on index 0.
	 */
	private int adPointerForBanner = -1;
	/**
	 * Created only in load for type 1, so pause and addBanner do nothing with it until a banner
	 * load has run.
	 */
	private Handler mHandler = null;
	/**
	 * Reposts itself only while setUpNextAd(1) returns true, so banner rotation stops as soon as
	 * no ad can be picked.
	 */
	private Runnable mRunnable;
	/**
	 * Milliseconds between banner switches; load may replace it from a provider option given in
	 * seconds.
	 */
	private int bannerSwitchTime = 10 * 1000;
	private int adPointerForInterstitial = -1;
	private int adPointerForExitInterstitial = -1;
	/**
	 * Starts at 0, not -1, so the first start interstitial picked is index 1 when the list has
	 * more than one ad, e.g. size 3 gives (0 + 1) % 3 = 1.
	 */
	private int adPointerForSTARTInterstitial = 0;


	// native ads 
	private int nativeAdsCount = 10;
	/**
	 * Index into mCMSAdWebelinxAd used by getNativeAd; only nativeAdUsed moves it forward past an
	 * ad that was returned.
	 */
	private int nativeIndex = 0;

	/**
	 * Banner fields are written by downloadCreativeFromNetAndSetData on the worker thread and read
	 * by createWebBanner on the main thread.
	 */
	private String cmsCampainIdBanner;
	private String cmsCampainNameBanner;
	private String cmsFileNameBanner;
	private String cmsLinkBanner;
	private String cmsCallToActionBanner;
	private String cmsTrackingPixelBanner;
	

	/**
	 * Interstitial fields; showInterstitial launches only when both the link and the file path are
	 * non-null.
	 */
	private String cmsCampainIdInter;
	private String cmsFileNameInter;
	private String cmsLinkInter;
	private String cmsTrackingPixelInter;
	
	
	/**
	 * Start-interstitial fields, filled the same way for type 6 and read by showStartInterstitial.
	 */
	private String cmsCampainIdSTARTInter;
	private String cmsFileNameSTARTInter;
	private String cmsLinkSTARTInter;
	private String cmsTrackingPixelSTARTInter;
	

	/**
	 * Exit-interstitial fields, filled for type 7 and read by showExitInterstitial.
	 */
	private String cmsCampainIdExitInter;
	private String cmsFileNameExitInter;
	private String cmsLinkExitInter;
	private String cmsTrackingPixelExitInter;
	

	/**
	 * Same directory that openFileOutput writes into, so the paths built from it point at the
	 * downloaded files.
	 */
	private String cmsCacheFolderPath;
	private float scale; // displej gustina/skaviranost
	private CMSEventsParser mCMSEventsParser;

	/**
	 * Must receive an Activity with a window, since display metrics, preferences and the cache
	 * path are all read here.
	 */
	CMSWebelinxProviderNEW(Activity activity) {

		mActivity = activity;

		mCMSEventsParser = new CMSEventsParser(activity);

		// displej dimensions
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// Diagonal in inches is the pixel diagonal divided by dpi, e.g. 1600x2560 at 320 dpi gives
		// about 3019 / 320 = 9.4, so the tablet branch doubles the scale, while 1080x1920 at 480
		// dpi gives about 4.6 and keeps the plain density.
		double diagonalInches = Math
				.sqrt(displayMetrics.widthPixels * displayMetrics.widthPixels +
						displayMetrics.heightPixels * displayMetrics.heightPixels) / displayMetrics.densityDpi;
		scale = activity.getResources().getDisplayMetrics().density;
		if (diagonalInches > 9) { // tablet
			scale *= 2;
		} else if (diagonalInches >= 6) { // phablet
			scale *= 1.5;
		}

		// The same preference file holds the country used by setAds and the creative cache keys
		// written during download.
		sharedPref = activity.getSharedPreferences(
				"com.cms.kovacnica", Context.MODE_PRIVATE);
		// One editor is kept for the object's lifetime; the download path commits through it after
		// each new file.
		sharedEditor = sharedPref.edit();

		cmsCacheFolderPath = getFolderPath(activity);

	}
	/**
	 * Returns the absolute path of the app's private files directory.
	 */
	private String getFolderPath(Context context){

		File mainDir = new File(context.getFilesDir().toString());

		return mainDir.getAbsolutePath();

	}

	/**
	 * A null or empty argument, or any call after a non-empty list was accepted, leaves the
	 * current ads unchanged. The accepted list is the caller's own object, so the removals below
	 * also change it.
	 */
	public void setAds(ArrayList<CMSAdWebelinxAd> ads) {
		if (mCMSAdWebelinxAd.size() == 0 && ads != null &&  ads.size() > 0) {
			mCMSAdWebelinxAd = ads;

			// remove ads irrelevant for country
			String country = sharedPref.getString("com.cms.kovacnica.country", null);
			Iterator<CMSAdWebelinxAd> i = mCMSAdWebelinxAd.iterator();
			while (i.hasNext()) {
				CMSAdWebelinxAd a = i.next();
				
				if (!checkCountry(country, a.getLocation()))
					i.remove();
				}
			removeClickedAdds(); // izbacuje reklame koja su vec kliknute u ovoj sesiji
		}
	}

	/**
	 * Returns false when the ad has no location, true when its location contains WW, when the
	 * device country is unknown or is WW, and otherwise true only for an exact case-insensitive
	 * match in the comma-separated list, e.g. "RS,DE" with country "de" gives true and with "fr"
	 * gives false.
	 */
	private boolean checkCountry(String country, String countries) {

		String[] countryA;

		if (countries != null) {

			// all world
			if (countries.contains("WW"))
				return true;
			
			// country unknown
			if (country == null)
				return true;

			if (country.equalsIgnoreCase("WW"))
				return true;

			try {
				countryA = countries.split(",");
			} catch (NullPointerException e) { // no info return false!!!
				return false;
			}

			for (String value : countryA) {
				if (value.equalsIgnoreCase(country))
					return true;
			}

		} else
			return false; // no info return false!!!

		return false;
	}
	
	
	/**
	 * The base load runs first; then type 1 sets up rotation and a time limit, type 4 may read a
	 * count, and every type is marked loaded before the first pick starts.
	 */
	@Override
	public void load(Activity activity, int adType) {

		super.load(activity, adType);

		if (adType == 1) {
			// set switch time
			try {
				// Only the option matching the runtime subclass is read; an empty value or "0"
				// keeps the current time, and "15" gives 15 * 1000 = 15000 ms.
				if (this instanceof CMSWBAdsProvider && !getOptionValue("186").equalsIgnoreCase("") && !getOptionValue("186").equalsIgnoreCase("0"))
					bannerSwitchTime = Integer.valueOf(getOptionValue("186")) * 1000;
				else if (this instanceof CMSWCrossPromotionProvider && !getOptionValue("189").equalsIgnoreCase("") && !getOptionValue("189").equalsIgnoreCase("0"))
					bannerSwitchTime = Integer.valueOf(getOptionValue("189")) * 1000;
                else if (this instanceof CMSWCrossPromotionForceProvider && !getOptionValue("191").equalsIgnoreCase("") && !getOptionValue("191").equalsIgnoreCase("0"))
					bannerSwitchTime = Integer.valueOf(getOptionValue("191")) * 1000;
			} catch (NumberFormatException nfe) {
				bannerSwitchTime = 10 * 1000;
			}

			// Load web banner
			mHandler = new Handler();
			mRunnable = new Runnable() {

				@Override
				public void run() {
					if (mRunnable != null && mHandler != null) {
						if (setUpNextAd(1))
							mHandler.postDelayed(mRunnable, bannerSwitchTime);
					}
				}
			};
			// Cancels a timer left from an earlier load so only one time limit is pending.
			if (bannerLoad != null) {
				bannerLoad.cancel();
				bannerLoad = null;
			}
			bannerLoad = new Timer();
			// If no banner download has succeeded within 10 s, the banner is marked not ready; a
			// successful or empty pick cancels this timer first.
			TimerTask aTask = new TimerTask() {
				@Override
				public void run() {

					setIsReadyForAdType(1, false);
				}
			};
			
			if (bannerLoad != null && aTask != null)
				bannerLoad.schedule(aTask, 10 * 1000);
		}
		
		else if (adType == 4) {
			boolean isCrossPromotion = this instanceof CMSWCrossPromotionProvider;

			// set native count; a non-number keeps the default of 10, as for the banner
			if (isCrossPromotion) {
				try {
					if (this instanceof CMSWBAdsProvider && !getOptionValue("183").equalsIgnoreCase("") && !getOptionValue("183").equalsIgnoreCase("0"))
						nativeAdsCount = Integer.valueOf(getOptionValue("183"));
					else if (isCrossPromotion && !getOptionValue("182").equalsIgnoreCase("") && !getOptionValue("182").equalsIgnoreCase("0"))
						nativeAdsCount = Integer.valueOf(getOptionValue("182"));
					else if (this instanceof CMSWCrossPromotionForceProvider && !getOptionValue("184").equalsIgnoreCase("") && !getOptionValue("184").equalsIgnoreCase("0"))
						nativeAdsCount = Integer.valueOf(getOptionValue("184"));
				} catch (NumberFormatException nfe) {
					nativeAdsCount = 10;
				}
			}
		}

		// The first pick is started only after the type is marked loaded, because its result sets
		// the ready flag for this type.
		setLoadedForAdType(adType, true);
		setUpNextAd(adType);
	}

	/**
	 * Stops the pending banner switch and detaches the banner view; the widget itself is kept and
	 * reused by addBanner and createWebBanner.
	 */
	@Override
	public void pause(Activity activity) {

		super.pause(activity);
		if (mHandler != null)
			mHandler.removeCallbacks(mRunnable);

		// remove banner
		if (webBanner != null && webBanner.getParent() != null) {
			((ViewGroup) webBanner.getParent()).removeView(webBanner);
		}

	}

	/**
	 * Later banners and interstitial intents use this activity, so it is refreshed on every
	 * resume.
	 */
	@Override
	public void resume(Activity activity) {
		super.resume(activity);
		mActivity = activity;

	}

	/**
	 * Single widget that is redrawn in place for each new banner ad rather than replaced.
	 */
	private CMSBanner webBanner;

	/**
	 * Needs the banner fields set by a finished download and runs on the main thread, from
	 * onPostExecute or addBanner.
	 */
	private void createWebBanner() {

		// create web banner widget

		if (webBanner == null) {

			webBanner = new CMSBanner(mActivity, scale, cmsCampainNameBanner,
					cmsFileNameBanner, cmsLinkBanner, cmsCampainIdBanner,
					cmsCallToActionBanner);
		} else {
			webBanner.removeAllViews();
			webBanner.drawBanner(mActivity, scale, cmsCampainNameBanner,
					cmsFileNameBanner, cmsLinkBanner, cmsCampainIdBanner,
					cmsCallToActionBanner);
		}

		// A show event is sent on every draw, so each rotation of the banner reports one show.
		mCMSEventsParser.sendShowEvent(cmsCampainIdBanner,
				1); //show ad event
		if (!showedAdForBannerInThisSession.contains(cmsCampainIdBanner))
			showedAdForBannerInThisSession.add(cmsCampainIdBanner);

		// The click handler is set again after every redraw so it carries the current ad's
		// tracking pixel.
		webBanner.setClick(mActivity, cmsTrackingPixelBanner);
	}

	/**
	 * Returns true when a creative download was started or, for native ads, when the type was
	 * marked ready; false when nothing could be picked and the type was marked not ready.
	 */
	private boolean setUpNextAd(int adType) {

		removeClickedAdds();

		// no ads
		if (mCMSAdWebelinxAd.size() == 0) {
			// With no ads left the banner time limit is pointless, so it is cancelled.
			if (adType == 1 && bannerLoad != null) {
				bannerLoad.cancel();
				bannerLoad = null;
			}

			// Type 6 reports its status only once, while the start-action flag is still unset;
			// later calls leave the flag and readiness alone.
			if (adType == 6) {
				if (!isAlreadySubmitStatusForStartAction()) { // ako je vec submitovao start
					setAlreadySubmitStatusForStartAction(true);
					setIsReadyForAdType(adType, false);
				}
			}
			else
				setIsReadyForAdType(adType, false);

			return false;
		}

		// not native
		if (adType != 4) {

			// A result of -1 means no ad could be chosen even after a reset attempt.
			int pointerId = setPointerIdForAdType(adType);
			if (pointerId != -1) {
				// The download runs on the thread pool so it can proceed alongside other pending
				// downloads; the result comes back through onPostExecute.
				new WorkTaskLoadCreativeFromNet(pointerId, adType)
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
				return true;
			} else {
			
				if (adType == 6) {
					if (!isAlreadySubmitStatusForStartAction()) { // ako je vec submitovao start
						setAlreadySubmitStatusForStartAction(true);
						setIsReadyForAdType(adType, false);
					}
				}
				else
					setIsReadyForAdType(adType, false);
				return false;
			}

		} else {
			// Native ads need no creative download here, so the type is ready as soon as the list
			// is non-empty.
			setIsReadyForAdType(4, true);
			return true;
		}

	}

	/**
	 * Advances the type's pointer at most once per ad and stops at the first ad that supports the
	 * type and is absent from the parser's all-session shown list. For example, with 3 ads, the
	 * banner pointer at -1 and ad 0 already shown, it tries 0 and then 1 and returns 1. If every
	 * ad is skipped, the pointer goes back to -1 and the method recurses only when the parser
	 * reports that it reset the round.
	 */
	private int setPointerIdForAdType(int adType) {
		// setovanje adPointera
		boolean isPointerSet = false;
		for (int i = 0; i < mCMSAdWebelinxAd.size() && mCMSAdWebelinxAd.size() > 0; i++) {

			int pointerId = -1;
			// set next one in line
			switch (adType) {
			case 1:
				adPointerForBanner = (adPointerForBanner + 1) % mCMSAdWebelinxAd.size();
				pointerId = adPointerForBanner;
				break;

			case 2:
				adPointerForInterstitial = (adPointerForInterstitial + 1) % mCMSAdWebelinxAd.size();
				pointerId = adPointerForInterstitial;
				break;

			case 7:
				adPointerForExitInterstitial = (adPointerForExitInterstitial + 1) % mCMSAdWebelinxAd.size();
				pointerId = adPointerForExitInterstitial;
				break;

			case 6:
				adPointerForSTARTInterstitial = (adPointerForSTARTInterstitial + 1) % mCMSAdWebelinxAd.size();
				pointerId = adPointerForSTARTInterstitial;
				break;
			}

			// Banner ads are checked against the banner history and every interstitial type
			// against the interstitial history.
			if (pointerId < mCMSAdWebelinxAd.size() && pointerId > -1 && mCMSAdWebelinxAd.get(pointerId).getForAdTypes().contains(adType)) {

				if (adType == 1) {
					if (!mCMSEventsParser.getShowedAdForBannerInAllSession().contains(mCMSAdWebelinxAd.get(pointerId).getAdID())) {
						isPointerSet = true;
						break;
					}

				} else {
					if (!mCMSEventsParser.getShowedAdForInterstitialInAllSession().contains(mCMSAdWebelinxAd.get(pointerId).getAdID())) {
						isPointerSet = true;
						break;
					}

				}
			}
		}

		// Reaching here means a full pass found nothing; the recursion after a reset starts again
		// from index 0.
		if (!isPointerSet) {

			// prikazane sve reklame u ovoj sessiji
			// resetujemo i prikazujemo jednu na pocetku
			switch (adType) {
			case 1:
				adPointerForBanner = -1;
				// set next round
				if (mCMSEventsParser.resetShowedAddForAllSession(
						mCMSAdWebelinxAd,
						showedAdForBannerInThisSession, true))
					return setPointerIdForAdType(adType);

				break;

			case 2:
				adPointerForInterstitial = -1;
				// set next round
				if (mCMSEventsParser.resetShowedAddForAllSession(
						mCMSAdWebelinxAd,
						showedAdForInterstitialInThisSession, false))
					return setPointerIdForAdType(adType);
				break;
				
			case 6:
				adPointerForSTARTInterstitial = -1;
				// set next round
				if (mCMSEventsParser.resetShowedAddForAllSession(
						mCMSAdWebelinxAd,
						showedAdForInterstitialInThisSession, false))
					return setPointerIdForAdType(adType);
				break;
				

			case 7:
				adPointerForExitInterstitial = -1;
				// set next round
				if (mCMSEventsParser.resetShowedAddForAllSession(
						mCMSAdWebelinxAd,
						showedAdForInterstitialInThisSession, false))
					return setPointerIdForAdType(adType);
				break;
			}
		}

		// setovanje pointerId-ja
		int pointerId = -1;

		// After a successful break this is the chosen index; after a reset that the parser
		// declined it is -1.
		switch (adType) {
		case 1:
			pointerId = adPointerForBanner;
			break;

		case 2:
			pointerId = adPointerForInterstitial;
			break;
			
		case 6:
			pointerId = adPointerForSTARTInterstitial;
			break;
			

		case 7:
			pointerId = adPointerForExitInterstitial;
			break;
		}

		return pointerId;

	}

	// izbacuje sve vec kliknute oglase
	private void removeClickedAdds() {
		ArrayList<String> clickedAdIds = mCMSEventsParser.getClickedAds();
		for (String clickedAdId : clickedAdIds) {

			Iterator<CMSAdWebelinxAd> i = mCMSAdWebelinxAd.iterator();
			while (i.hasNext()) {
				CMSAdWebelinxAd a = i.next();
				if (clickedAdId.equalsIgnoreCase(a.getAdID())) {

					// reklama je vec kliknuta u ovoj sesiji preskoci
					i.remove();
				}
			}
		}
	}

	// loads ad data and sets for given type
	private int downloadCreativeFromNetAndSetData(int adType, int id) {

		if (mCMSAdWebelinxAd.size() > id) {
			// check for ad type
			if (!mCMSAdWebelinxAd.get(id).getForAdTypes().contains(adType))
				return 0;

			// set image size and type
			String imageSize;

			// Full-screen types pick a portrait or landscape image from the current orientation;
			// banners use the icon image.
			if (adType == 2
					|| adType == 6  
					|| adType == 7) {

				if (mActivity == null)
					return 0;

				if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					imageSize = "splashV";
				else
					imageSize = "splashH";
			} else {
				imageSize = "icon";
			}

			try {

				// setup url
				URL url = null;
				String creativeLink = null;

				// master key za update creative-a
				String sharedPrefsVersionKey = mCMSAdWebelinxAd.get(id).getAdID() + imageSize;

				// creativeID listener
				String creativeIDListener = "";
				String creativePointer = "";

				// Each splash size falls back to the other orientation when its own list is empty,
				// so the cache key may say splashV while the file holds a horizontal creative.
				switch (imageSize) {
				case "icon":
					if (mCMSAdWebelinxAd.get(id).getCreativesForIcon().size() > 0) {
						creativeIDListener = mCMSAdWebelinxAd.get(id)
								.creativeForIcon().getCreativeID();
						creativePointer = String.valueOf(mCMSAdWebelinxAd.get(id).getPointerForIcon());
						creativeLink = mCMSAdWebelinxAd.get(id).iconLink();
					} else
						return 0;
					break;
					
				case "splashV":

					if (mCMSAdWebelinxAd.get(id).getCreativesForSplashV()
							.size() > 0) {
						creativeIDListener = mCMSAdWebelinxAd.get(id)
								.creativeForSplashVertical().getCreativeID();
						creativePointer = String.valueOf(mCMSAdWebelinxAd.get(id).getPointerForSplashV());
						creativeLink = mCMSAdWebelinxAd.get(id)
								.splashVericalLink();
					} else if (mCMSAdWebelinxAd.get(id).getCreativesForSplashH()
							.size() > 0) {
						// use splashH because we have no splashV
						creativeIDListener = mCMSAdWebelinxAd.get(id)
								.creativeForSplashHorizontal().getCreativeID();
						creativePointer = String.valueOf(mCMSAdWebelinxAd.get(id).getPointerForSplashH());
						creativeLink = mCMSAdWebelinxAd.get(id)
								.splashHorizontalLink();

					} else
						return 0;

					break;

				case "splashH":

					if (mCMSAdWebelinxAd.get(id).getCreativesForSplashH()
							.size() > 0) {
						creativeIDListener = mCMSAdWebelinxAd.get(id)
								.creativeForSplashHorizontal().getCreativeID();
						creativePointer = String.valueOf(mCMSAdWebelinxAd.get(id).getPointerForSplashH());
						creativeLink = mCMSAdWebelinxAd.get(id)
								.splashHorizontalLink();
					} else if (mCMSAdWebelinxAd.get(id).getCreativesForSplashV()
							.size() > 0) {
						// use splashV because we have no splashH
						creativeIDListener = mCMSAdWebelinxAd.get(id)
								.creativeForSplashVertical().getCreativeID();
						creativePointer = String.valueOf(mCMSAdWebelinxAd.get(id).getPointerForSplashV());
						creativeLink = mCMSAdWebelinxAd.get(id)
								.splashVericalLink();
					} else
						return 0;
					break;

				default:
					break;

				}

				// An ad without a link for the chosen creative is skipped with 0.
				if (creativeLink == null)
					return 0;
				else if (creativeLink.length() == 0)
					return 0;

				// get nounce - add listener to master key
				sharedPrefsVersionKey += creativePointer;

				// izvuci response header
				url = new URL(creativeLink);
				// The connection is opened even when the file is already cached, because the
				// response header decides whether to download again.
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(6 * 1000);
				conn.setReadTimeout(10 * 1000);
				conn.connect();

				String fileVersion = "0";

				// uhvatim kasno content-length
				if (conn.getHeaderFields() == null)
					return 0;

				// The Content-Length string serves as the file's version, so a creative of the
				// same byte size is treated as unchanged; when the header is absent the version is
				// "0".
				List<String> values = conn.getHeaderFields().get(
						"content-Length");
				if (values != null && !values.isEmpty()) {
					fileVersion = values.get(0);
					if (fileVersion == null)
						fileVersion = "0";
				}

				// uporedi version code
				if (!sharedPref.getString(sharedPrefsVersionKey, "").equals(
						fileVersion)) {
					// new version of file, download it

					// get content-type
					if (conn != null && conn.getContentType() != null) {

						// The extension is the part of the content type after the last slash, e.g.
						// "image/jpeg" gives ".jpeg", while a type outside the list such as
						// "image/webp" is saved as ".png".
						String extension = "."
								+ conn.getContentType().substring(
										conn.getContentType().lastIndexOf('/') + 1,
										conn.getContentType().length());

						// unknown ext, fall back to png
						if (!Arrays.asList(".png", ".jpg", ".jpeg", ".gif")
								.contains(extension.toLowerCase()))
							extension = ".png";

						// compose file path with ext
						String fileName = mCMSAdWebelinxAd.get(id).getAdID()
								+ imageSize + creativePointer + extension;

						// The path is recorded before the bytes are written, so a failure during
						// the copy leaves it pointing at a partial or missing file while the
						// method returns 0.
						if (adType == 2)
							cmsFileNameInter = cmsCacheFolderPath
									+ File.separator + fileName;
						else if (adType == 6)
							cmsFileNameSTARTInter = cmsCacheFolderPath
							+ File.separator + fileName;
						else if (adType == 7)
							cmsFileNameExitInter = cmsCacheFolderPath
									+ File.separator + fileName;
						else if (adType == 1)
							cmsFileNameBanner = cmsCacheFolderPath
									+ File.separator + fileName;
						
						

						// openFileOutput writes into getFilesDir, the same folder as
						// cmsCacheFolderPath, so the recorded path matches this file.
						FileOutputStream fileOutput = mActivity
								.openFileOutput(fileName, Context.MODE_PRIVATE);
						InputStream inputStream = conn.getInputStream();

						// Stream the file
						byte[] buffer = new byte[1024];
						int bufferLength = 0;

						try {
							// Copies in 1024-byte chunks until read returns -1; the finally block
							// closes both streams even when a write fails.
							while ((bufferLength = inputStream.read(buffer)) > 0) {
								fileOutput.write(buffer, 0, bufferLength);
							}
						} finally {
							if (fileOutput != null) {
								fileOutput.close();
							}
							if (inputStream != null) {
								inputStream.close();
							}
						}

						// update file size info in shared preferences
						sharedEditor.putString("e." + sharedPrefsVersionKey,
								extension);
						sharedEditor.putString("suf."
								+ sharedPrefsVersionKey, creativePointer);
						sharedEditor.putString(sharedPrefsVersionKey,
								fileVersion).commit();
					}

				} else {
					// old version of file, file is loaded

					String extension = sharedPref.getString("e."
							+ sharedPrefsVersionKey, ".png");
					String creativeSufix = sharedPref.getString("suf."
							+ sharedPrefsVersionKey, "0");

					// pretpostavlja da je vec sacuvan
					String fileName = mCMSAdWebelinxAd.get(id).getAdID()
							+ imageSize + creativeSufix + extension;

					// resource path and name setujemo privatnu promenljivu
					if (adType == 2)
						cmsFileNameInter = cmsCacheFolderPath
								+ File.separator + fileName;
					else if (adType == 6)
						cmsFileNameSTARTInter = cmsCacheFolderPath
								+ File.separator + fileName;
					else if (adType == 7)
						cmsFileNameExitInter = cmsCacheFolderPath
								+ File.separator + fileName;
					else if (adType == 1)
						cmsFileNameBanner = cmsCacheFolderPath
								+ File.separator + fileName;
				}
				// Only the successful paths reach this disconnect; an early return or exception
				// skips it.
				conn.disconnect();

				// setup web banner data
				if (adType == 1) {

					// Link parameters include the placement name and the creative id, so clicks
					// can be traced to the shown creative.
					cmsLinkBanner = mCMSAdWebelinxAd.get(id)
							.getLinkWithParams(mActivity,
									"banner",
									creativeIDListener);
					cmsCampainNameBanner = mCMSAdWebelinxAd.get(id).getTitle();
					cmsCampainIdBanner = mCMSAdWebelinxAd.get(id).getAdID();
					cmsTrackingPixelBanner = mCMSAdWebelinxAd.get(id)
							.getTrackingPixel();
					cmsCallToActionBanner = mCMSAdWebelinxAd.get(id)
							.getCallToAction();

				} else if (adType == 2) {

					cmsLinkInter = mCMSAdWebelinxAd.get(id).getLinkWithParams(
							mActivity, "interstitial",
							creativeIDListener);
					cmsCampainIdInter = mCMSAdWebelinxAd.get(id).getAdID();
					cmsTrackingPixelInter = mCMSAdWebelinxAd.get(id)
							.getTrackingPixel();
				} else if (adType == 6) {

					cmsLinkSTARTInter = mCMSAdWebelinxAd.get(id)
							.getLinkWithParams(mActivity,
									"startInterstitial",
									creativeIDListener);
					cmsCampainIdSTARTInter = mCMSAdWebelinxAd.get(id).getAdID();
					cmsTrackingPixelSTARTInter = mCMSAdWebelinxAd.get(id)
							.getTrackingPixel();
				} else if (adType == 7) {

					cmsLinkExitInter = mCMSAdWebelinxAd.get(id)
							.getLinkWithParams(mActivity,
									"exitInterstitial",
									creativeIDListener);
					cmsCampainIdExitInter = mCMSAdWebelinxAd.get(id).getAdID();
					cmsTrackingPixelExitInter = mCMSAdWebelinxAd.get(id)
							.getTrackingPixel();

				}

				// Reached only after both the file path and the type's link and campaign fields
				// are set.
				return 1;

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				// return 0 below
			} catch (NullPointerException npe) {
				// return 0 below
			}
		}
		return 0;

	}

	private SharedPreferences sharedPref;
	private SharedPreferences.Editor sharedEditor;
	private Timer bannerLoad;

	/**
	 * Builds or redraws the banner from the current banner fields and detaches it from any earlier
	 * parent so the caller can add it to a new layout. The switch timer is then restarted for a
	 * full bannerSwitchTime.
	 */
	@Override
	public ViewGroup addBanner(Activity activity, String actionId) {

		mActivity = activity;

		// create web banner widget
		createWebBanner();
		if (webBanner != null) {
			webBanner.setActionId(actionId); // action id
			webBanner.setClick(mActivity, cmsTrackingPixelBanner); // click-ovi
		}
		
		// remove banner
		if (webBanner != null && webBanner.getParent() != null) {
			((ViewGroup) webBanner.getParent()).removeView(webBanner);
		}

		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, bannerSwitchTime);
		}

		return webBanner;
	}

	/**
	 * Launches only when a creative has been prepared; either way, the type is then marked not
	 * ready and the next download starts so a later call has a fresh ad.
	 */
	@Override
	public void showInterstitial(Activity activity, String actionId) {

		super.showInterstitial(activity, actionId);

		// show interstitial
		if (cmsLinkInter != null && cmsFileNameInter != null) {

			// pokazi kreativu u activity-ju
			Intent intent = new Intent(activity,
					CMSInterstitialActivity.class);

			intent.putExtra("cmsFileName", cmsFileNameInter);
			intent.putExtra("cmsCampainId", cmsCampainIdInter);
			intent.putExtra("cmsLink", cmsLinkInter);
			intent.putExtra("cmsActionId", actionId);

			intent.putExtra("cmsTrackingPixel", cmsTrackingPixelInter);
			// The action type number lets CMSInterstitialActivity tell which placement it is
			// showing.
			intent.putExtra("cmsActionType", 2);

			activity.startActivity(intent);

			// notice uptate
			fullScreenADdisplayedForActionID();

			mCMSEventsParser.sendShowEvent(cmsCampainIdInter,
					2); // show pixel
			// Recorded in the shared interstitial list, which setPointerIdForAdType passes when it
			// resets a round.
			if (!showedAdForInterstitialInThisSession
					.contains(cmsCampainIdInter))
				showedAdForInterstitialInThisSession
						.add(cmsCampainIdInter);

		}

		setIsReadyForAdType(2, false);
		setUpNextAd(2); // load next

	}

	/**
	 * Unlike showInterstitial, this neither clears readiness nor starts another download, so the
	 * same exit creative stays prepared.
	 */
	@Override
	public void showExitInterstitial(Activity activity, String actionId) {

		super.showExitInterstitial(activity, actionId);

		// show interstitial
		if (cmsLinkExitInter != null && cmsFileNameExitInter != null) {

			// pokazi kreativu u activity-ju
			Intent intent = new Intent(activity,
					CMSInterstitialActivity.class);

			intent.putExtra("cmsFileName", cmsFileNameExitInter);
			intent.putExtra("cmsCampainId", cmsCampainIdExitInter);
			intent.putExtra("cmsLink", cmsLinkExitInter);
			intent.putExtra("cmsActionId", actionId);

			intent.putExtra("cmsTrackingPixel", cmsTrackingPixelExitInter);
			intent.putExtra("cmsActionType", 7);

			activity.startActivity(intent);

			fullScreenADdisplayedForActionID();

			mCMSEventsParser.sendShowEvent(cmsCampainIdExitInter,
					7); // show pixel
			if (!showedAdForInterstitialInThisSession
					.contains(cmsCampainIdExitInter))
				showedAdForInterstitialInThisSession
						.add(cmsCampainIdExitInter);

		}
	}
	
	/**
	 * Same flow as the exit interstitial for type 6, likewise without fetching a next ad
	 * afterwards.
	 */
	@Override
	public void showStartInterstitial(Activity activity, String actionId) {
		
		super.showStartInterstitial(activity, actionId);
		
		// show interstitial
		if (cmsLinkSTARTInter != null && cmsFileNameSTARTInter != null) {
			
			// pokazi kreativu u activity-ju
			Intent intent = new Intent(activity, CMSInterstitialActivity.class);
			
			intent.putExtra("cmsFileName", cmsFileNameSTARTInter);
			intent.putExtra("cmsCampainId", cmsCampainIdSTARTInter);
			intent.putExtra("cmsLink", cmsLinkSTARTInter);
			intent.putExtra("cmsActionId", actionId);
			
			intent.putExtra("cmsTrackingPixel", cmsTrackingPixelSTARTInter);
			intent.putExtra("cmsActionType", 6);
			
			activity.startActivity(intent);
			
			fullScreenADdisplayedForActionID();
			
			mCMSEventsParser.sendShowEvent(cmsCampainIdSTARTInter, 6); // show pixel
			if (!showedAdForInterstitialInThisSession.contains(cmsCampainIdSTARTInter))
				showedAdForInterstitialInThisSession.add(cmsCampainIdSTARTInter);
			
		}
	}
	

	/**
	 * Checks only the first nativeAdsCount entries of the list and keeps those that support type
	 * 4, e.g. with a count of 10 and 15 ads only indices 0 to 9 are examined. Any exception during
	 * the scan returns null instead of a partial list.
	 */
	@Override
	public ArrayList<CMSAd> nativeAd(Activity activity, String actionId) {

		removeClickedAdds(); // izbacuje reklame koja su vec kliknute u ovoj sesiji
		ArrayList<CMSAd> listAds = new ArrayList<CMSAd>();

		try {
			for (int i = 0; (i < nativeAdsCount) && (i < mCMSAdWebelinxAd.size()); i++) {

				CMSAdWebelinxAd a = mCMSAdWebelinxAd.get(i);

				// check is it native type ad
				if (a.getForAdTypes().contains(
						4)) {

					listAds.add(a);

				}
			}
		} catch(Exception ex) {
			return null;
		}
		return listAds;
	}
	
	/**
	 * Returns the ad at nativeIndex when it supports type 4, otherwise advances the index and
	 * retries up to once per ad. The index is not moved on success, so repeated calls return the
	 * same ad until nativeAdUsed runs. An empty list returns null after one round.
	 */
	@Override
	public CMSAd getNativeAd(Activity activity, String actionId) {

		removeClickedAdds(); // izbacuje reklame koja su vec kliknute u ovoj sesiji
		boolean searching = true;
		int roundCount = 0;
		while (searching) {
			
			roundCount++;
			// An index left past the end after removals wraps back to 0.
			if (mCMSAdWebelinxAd.size() > nativeIndex) {

				// check is it native type ad
				if (mCMSAdWebelinxAd.get(nativeIndex).getForAdTypes().contains(
						4)) {
					return mCMSAdWebelinxAd.get(nativeIndex);
					
				} else
					nativeIndex = (nativeIndex + 1) % mCMSAdWebelinxAd.size();

			} else {
				nativeIndex = 0;
			}

			// we are at the end if pointer at the end
			if (roundCount >= mCMSAdWebelinxAd.size())
				searching = false;
		}

		return null;
	}

	/**
	 * Advances nativeIndex by one place, wrapping at the list size, when any ad id equals the
	 * given action id; otherwise the index is unchanged.
	 */
	@Override
	public void nativeAdUsed(Activity activity, String actionId) {
		super.nativeAdUsed(activity, actionId);
		
		if (mCMSAdWebelinxAd.size() > 0) {
			for (int i=0; i < mCMSAdWebelinxAd.size(); i++) {
				if (mCMSAdWebelinxAd.get(i).getAdID().equals(actionId)) {
					nativeIndex = (nativeIndex + 1) % mCMSAdWebelinxAd.size(); // skoci na sledecu reklamu
					return;
				}
					
			}
		}
	}

	// MARK: WorkTask Download Creative From Net and Notify
	private class WorkTaskLoadCreativeFromNet extends
			AsyncTask<String, Integer, Integer> {

		/**
		 * Index into mCMSAdWebelinxAd fixed when the task is created; -1 makes doInBackground
		 * return -1 without any download.
		 */
		int currentAdIdOffset = -1;
		int adType = 1;

		// constructor

		WorkTaskLoadCreativeFromNet(int pointerId, int adType) {

			currentAdIdOffset = pointerId;
			this.adType = adType;

		}

		/**
		 * Runs off the main thread, so it must not touch views; it only fills fields and files
		 * through downloadCreativeFromNetAndSetData.
		 */
		@Override
		protected Integer doInBackground(String... params) {

			if (currentAdIdOffset != -1) {

				return downloadCreativeFromNetAndSetData(adType,
						currentAdIdOffset);

			}
			return -1;

		}

		/**
		 * Runs on the main thread after the download.
		 */
		@Override
		protected void onPostExecute(Integer returnStatus) {
			// 1 marks the type ready and for banners redraws the widget; 0 picks the next ad,
			// which moves the pointer on; -1 marks the type not ready and ends the attempt.
			if (returnStatus == 1) {

				// prosao
				if (adType == 1) {
					if (bannerLoad != null) {
						bannerLoad.cancel();
						bannerLoad = null;
					}

					createWebBanner();

				}
				
				if (adType == 6) { 
					if (!isAlreadySubmitStatusForStartAction()) { // ako je vec submitovao start
						setAlreadySubmitStatusForStartAction(true);
						setIsReadyForAdType(adType, true);
					}
				}
				else
					setIsReadyForAdType(adType, true);

			} else if (returnStatus == 0) {
				// nije uspio, probaj sledecu
				setUpNextAd(adType);
			} else {
				// return -1 no ad pointer
				// ako nema uspesno ucitanog kreativa onda se nece prikazivati oglas
				if (adType == 1) {
					if (bannerLoad != null) {
						bannerLoad.cancel();
						bannerLoad = null;
					}
				}
				
				if (adType == 6) {
					if (!isAlreadySubmitStatusForStartAction()) { // ako je vec submitovao start
						setAlreadySubmitStatusForStartAction(true);
						setIsReadyForAdType(adType, false);
					}
				}
				else
					setIsReadyForAdType(adType, false);
				

			}

		}

	}

}
