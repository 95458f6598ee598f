/*
 * Robolectric tests that drive the app's screens against a local HTTP server, which serves the ad
 * document and one tiny PNG for every other path while recording each requested path. setUp resets
 * LoadingManagerNEW's singleton, starts the server and points CMSMain at it through a system
 * property; tearDown undoes both. Each test opens a screen through TestApp, answers consent, then
 * polls with waitFor, which sleeps, idles and asks again. The recorded paths show which creatives
 * and tracking pixels were fetched, and options lets a test change the provider options before the
 * document is served.
 */
package com.alvanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvanor.helpers.LoadingManagerNEW;
import com.cms.CMSInterstitialActivity;
import com.cms.CMSMain;
import com.cms.customComponents.CMSBanner;
import com.cms.models.ads.CMSAd;
import com.cms.parsers.CMSEventsParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ads, started from the app's screens, with the ad data and creatives served by a small HTTP
 * server on this machine: ads "a1" and "a2" for everywhere and the US, "a3" for Germany only.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Application app;
    private HttpServer server;
    private String base;
    /**
     * Synchronized, because the server's handler adds paths on its own thread while the test
     * thread reads them.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Inserted into the document on each request, so a test must set it before the ads load.
     */
    private String options = "{}";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Fixes the locale's country, so the DE-only ad a3 is the one the rotation test expects to
        // be dropped.
        Locale.setDefault(Locale.US);
        // A new process: the first start shows the loading screen.
        ReflectionHelpers.setStaticField(LoadingManagerNEW.class, "instance", null);

        // An 8 by 8 PNG, encoded once, stands in for every icon, splash, link and pixel response.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] image = png.toByteArray();
        // Port 0 lets the system pick a free port; base is read back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // Only /ads.json gets JSON; every other path gets the PNG, and each path is recorded
            // before the answer.
            byte[] body = path.equals("/ads.json") ? document().getBytes(StandardCharsets.UTF_8) : image;
            exchange.getResponseHeaders().add("Content-Type", path.equals("/ads.json") ? "application/json" : "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // CMSMain reads its data URL from this property, so all ad traffic goes to the local
        // server.
        System.setProperty(CMSMain.DATA_URL_PROPERTY, base + "/ads.json");
    }

    @After
    public void tearDown() {
        System.clearProperty(CMSMain.DATA_URL_PROPERTY);
        server.stop(0);
    }

    private String document() {
        // Built fresh for each request, so the current value of options is what the provider sees.
        return "{\"provider\": \"crossPromotion\", \"options\": " + options + ", \"ads\": ["
                + ad("a1", "WW") + "," + ad("a2", "US,DE") + "," + ad("a3", "DE") + "]}";
    }

    /**
     * Every URL of an ad contains its id, so a test can find an ad's traffic in requests; params
     * gives the link's query names, e.g. a1 clicked in the banner opens
     * base/app/a1?pl=banner&adid=a1.
     */
    private String ad(String id, String location) {
        return "{\"id\": \"" + id + "\", \"title\": \"Title " + id + "\", \"callToAction\": \"Get " + id + "\","
                + " \"link\": \"" + base + "/app/" + id + "\", \"location\": \"" + location + "\","
                + " \"adTypes\": [1, 2, 4, 6, 7], \"trackingPixel\": \"" + base + "/pixel/" + id + "\","
                + " \"params\": {\"placement\": \"pl\", \"ad\": \"adid\"},"
                + " \"icon\": [{\"id\": \"i" + id + "\", \"link\": \"" + base + "/icon/" + id + ".png\"}],"
                + " \"splashV\": [{\"id\": \"v" + id + "\", \"link\": \"" + base + "/splash/" + id + ".png\"}]}";
    }

    @Test
    public void consentIsAskedOnceThenTheAdsStart() throws Exception {
        ActivityController<PermissionsActivity> first = Robolectric.buildActivity(PermissionsActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // No ad data is fetched before the consent answer.
        assertFalse(requests.contains("/ads.json"));
        TestApp.answerConsent();
        waitFor(() -> first.get().findViewById(R.id.bannerR).getVisibility() == ViewGroup.VISIBLE);
        first.pause().stop().destroy();
        // The latest dialog after the first run; the second run must not add one, so consent is
        // not asked again.
        Dialog before = ShadowDialog.getLatestDialog();

        PermissionsActivity again = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        assertEquals(before, ShadowDialog.getLatestDialog());
        waitFor(() -> again.findViewById(R.id.bannerR).getVisibility() == ViewGroup.VISIBLE);
    }

    @Test
    public void startInterstitialShowsBehindTheLoadingScreen() throws Exception {
        TestApp.openMain();
        TestApp.answerConsent();
        // The loading screen came after the consent question; the ad data may already have come.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading instanceof AlertDialog);

        // By the time the interstitial starts, the loading dialog is gone; cmsFileName names the
        // downloaded splash file, which must not be empty.
        Intent interstitial = waitForStarted(CMSInterstitialActivity.class.getName());
        assertFalse(loading.isShowing());
        assertEquals("start", interstitial.getStringExtra("cmsActionId"));
        assertTrue(new File(interstitial.getStringExtra("cmsFileName")).length() > 0);
        // Starting the interstitial with that intent checks that it can set itself up from it.
        Robolectric.buildActivity(CMSInterstitialActivity.class, interstitial).setup();
    }

    @Test
    public void withoutAdsTheLoadingScreenGoesAndBackFinishesAtOnce() throws Exception {
        // With no data URL no ads load, so the loading screen must go on its own and back finds no
        // exit interstitial to show.
        System.clearProperty(CMSMain.DATA_URL_PROPERTY);
        MainActivity main = TestApp.openMain();
        TestApp.answerConsent();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerShowsTheAdAndATapOpensItsLinkAndIsTracked() throws Exception {
        CMSBanner banner = mainScreensBanner();
        assertTrue(texts(banner).contains("Get a1"));

        banner.performClick();
        // The link gets pl=banner for the banner placement and adid=a1 for the ad.
        assertEquals(base + "/app/a1?pl=banner&adid=a1", waitForStarted(Intent.ACTION_VIEW).getDataString());
        assertTrue(new CMSEventsParser(app).getClickedAds().contains("a1"));
        // The pixel request is made in the background, so it is polled for.
        waitFor(() -> requests.contains("/pixel/a1"));
    }

    @Test
    public void nativeAdsFillSlotsThreeAndElevenAndAClickedOneIsNotServedAgain() throws Exception {
        // A native count that is not a number keeps the default.
        options = "{\"182\": \"ten\"}";
        MainActivity main = TestApp.openMain();
        TestApp.answerConsent();
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        // Each poll moves the main looper's clock on 200 ms; view type 1 is AdapterWithNative's ad
        // row.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return list.getAdapter().getItemViewType(3) == 1 && list.getAdapter().getItemViewType(11) == 1;
        });
        TextView title = TestApp.row(list, 3).findViewById(R.id.nativeTitle);
        assertEquals("Title a1", title.getText().toString());
        assertEquals("Title a2", ((TextView) TestApp.row(list, 11).findViewById(R.id.nativeTitle)).getText().toString());

        title.performClick();
        assertEquals(base + "/app/a1?pl=native&adid=a1", waitForStarted(Intent.ACTION_VIEW).getDataString());
        // After a1 is clicked, none of the next four native draws may return it.
        for (int i = 0; i < 4; i++) {
            CMSAd ad = CMSMain.getNativeAdForActionID(main, "native");
            assertNotEquals("a1", ad.getAdID());
            CMSMain.nativeAdUsed(main, ad.getAdID());
        }
    }

    @Test
    public void interstitialsFollowASetUpScreenAndAShareAndTheExitOneClosesMain() throws Exception {
        // With every permission granted, PermissionsActivity starts the main screen, which is
        // built from that very intent.
        TestApp.grantAll();
        Intent start = shadowOf(Robolectric.buildActivity(PermissionsActivity.class).setup().get()).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = controller.get();
        TestApp.answerConsent();
        // The start interstitial is taken off the queue first, so the later searches only see what
        // their own steps started.
        waitForStarted(CMSInterstitialActivity.class.getName());

        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        assertEquals("closePopup", interstitialAfter(() -> {
            // Row 1 starts a screen, and RESULT_OK is fed back to the main screen as if that
            // screen had been set up.
            TestApp.row(list, 1).performClick();
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        }).getStringExtra("cmsActionId"));
        assertEquals("afterShare", interstitialAfter(() -> {
            main.findViewById(R.id.button_share).performClick();
            // Pausing and resuming lets ShareManager report the started share as finished.
            controller.pause().resume();
        }).getStringExtra("cmsActionId"));

        main.onBackPressed();
        Intent exit = waitForStarted(CMSInterstitialActivity.class.getName());
        assertEquals("exit", exit.getStringExtra("cmsActionId"));
        // Back only starts the exit interstitial; the main screen stays until that ad closes.
        assertFalse(main.isFinishing());
        Activity exitAd = Robolectric.buildActivity(CMSInterstitialActivity.class, exit).setup().get();
        ViewGroup exitScreen = (ViewGroup) ((ViewGroup) exitAd.findViewById(android.R.id.content)).getChildAt(0);
        // The exit screen's second child is tapped, which closes the main screen.
        exitScreen.getChildAt(1).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannersRotateToAdsNotYetShownAndAnotherCountrysAdIsDropped() throws Exception {
        options = "{\"189\": \"1\"}";
        CMSBanner banner = mainScreensBanner();
        Activity main = (Activity) banner.getContext();

        // Option 189 sets the cross-promotion banner to change every second.
        waitFor(() -> {
            // Each poll moves the clock on 500 ms, so with a one-second rotation the banner
            // changes within two polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return texts(banner).contains("Title a2");
        });
        // After a2 the rotation comes back to a1, skipping a3.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return texts(banner).contains("Title a1");
        });
        for (int i = 0; i < 4; i++) {
            CMSAd ad = CMSMain.getNativeAdForActionID(main, "native");
            assertNotEquals("a3", ad.getAdID());
            CMSMain.nativeAdUsed(main, ad.getAdID());
        }
        // No path with a3 was requested, so none of its creatives or its pixel were fetched.
        assertFalse(requests.toString().contains("a3"));
    }

    /**
     * The main screen's banner, once it shows the first ad.
     */
    private CMSBanner mainScreensBanner() throws Exception {
        MainActivity main = TestApp.openMain();
        TestApp.answerConsent();
        ViewGroup bannerR = main.findViewById(R.id.bannerR);
        waitFor(() -> bannerR.getChildCount() > 0);
        CMSBanner banner = (CMSBanner) bannerR.getChildAt(0);
        assertTrue(texts(banner).contains("Title a1"));
        return banner;
    }

    /**
     * Only direct TextView children count, one line each.
     */
    private static String texts(ViewGroup group) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof TextView)
                texts.append(((TextView) group.getChildAt(i)).getText()).append('\n');
        return texts.toString();
    }

    /**
     * An activity started with this class or action, waiting for the ads to load.
     */
    private Intent waitForStarted(String what) throws Exception {
        // A one-element array lets the lambda hand its match back.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Drains every started intent on each poll and keeps the last one whose action or
            // component class matches.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
                if (what.equals(intent.getAction()) || (intent.getComponent() != null && what.equals(intent.getComponent().getClassName())))
                    started[0] = intent;
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * Repeats a step of the user's until an interstitial follows it: the provider loads the next
     * one in the background after each show.
     */
    private Intent interstitialAfter(Runnable step) throws Exception {
        Intent[] shown = new Intent[1];
        waitFor(() -> {
            // The step runs again on every poll until an interstitial appears, so it may run many
            // times.
            step.run();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(CMSInterstitialActivity.class.getName()))
                    shown[0] = intent;
            return shown[0] != null;
        });
        return shown[0];
    }

    /**
     * Waits until the condition holds once; it is not asked again, as asking may move time on.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is asked before the first sleep, so a condition that already holds costs
        // no wait.
        boolean holds = condition.call();
        // At most 200 polls of 25 ms sleep each, about five seconds of real time, with
        // TestApp.idle between them.
        for (int i = 0; i < 200 && !holds; i++) {
            Thread.sleep(25);
            TestApp.idle();
            holds = condition.call();
        }
        // Fails the test when the condition still does not hold after the last poll.
        assertTrue(holds);
    }
}
