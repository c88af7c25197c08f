/*
 * Robolectric tests of HomeActivity's work with the server from TestSupport.startStandIn. Online,
 * the ads WebView loads /load/ads, gets the app key through a javascript: call when the page
 * finishes, and opens links through its AdsBox interface. Offline, a default image replaces the
 * ads and no notification service starts. Quitting signs the key out and exits with status 0, also
 * when the reply breaks off or never comes.
 */
package com.pelbeza.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apistandin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = TestSupport.startStandIn(tmp.newFile().toPath(), "1;hello");
        TestSupport.grantStorage();
    }

    @After
    public void tearDown() {
        TestSupport.releaseExit();
        standIn.stop();
    }

    /**
     * Reads the key written by the home screen's start, trimmed of surrounding whitespace.
     */
    private static String appKey() throws Exception {
        return new String(Files.readAllBytes(new File(TestSupport.APP_DIR, "SYS/PROFILE/APP_KEY.obct").toPath()),
                StandardCharsets.UTF_8).trim();
    }

    @Test
    public void homeOnlineLoadsAdsPassesKeyAndOpensAdLinks() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView ads = home.findViewById(R.id.webViewAds);
        String adsUrl = standIn.url() + "/load/ads";
        // The ads address is the server root plus /load/ads, and the home screen also starts
        // notificationIntentService.
        assertEquals(adsUrl, shadowOf(ads).getLastLoadedUrl());
        assertEquals(notificationIntentService.class.getName(),
                shadowOf(home).getNextStartedService().getComponent().getClassName());

        // onPageFinished is called by hand because the WebView loads no real page; this call makes
        // the key hand-off happen.
        shadowOf(ads).getWebViewClient().onPageFinished(ads, adsUrl);
        assertEquals("javascript:getClientCookies('" + appKey() + "');", shadowOf(ads).getLastLoadedUrl());

        // The page's link calls AdsBox.popAdsWindow(url): make the same call on the app's interface.
        String page = new String(new URL(adsUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The page is fetched straight from the server, to check that it defines getClientCookies
        // and to take its first popAdsWindow link.
        Matcher link = Pattern.compile("AdsBox\\.popAdsWindow\\('([^']+)'\\)").matcher(page);
        assertTrue(page.contains("function getClientCookies(") && link.find());
        Object adsBox = shadowOf(ads).getJavascriptInterface("AdsBox");
        // popAdsWindow is called by reflection, as page script would call it; setAccessible allows
        // for a class that is not public.
        Method pop = adsBox.getClass().getDeclaredMethod("popAdsWindow", String.class);
        pop.setAccessible(true);
        pop.invoke(adsBox, link.group(1));
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link.group(1), browser.getDataString());
    }

    @Test
    public void homeOfflineShowsDefaultAdsAndStartsNoService() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the home screen takes its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals(View.GONE, home.findViewById(R.id.webViewAds).getVisibility());
        LinearLayout layout = home.findViewById(R.id.webViewAdsLayout);
        // The default ad is the layout's last child, an ImageView holding a bitmap.
        View last = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(last instanceof ImageView && ((ImageView) last).getDrawable() instanceof BitmapDrawable);
        assertNull(shadowOf(home).getNextStartedService());
    }

    @Test
    public void quitSignsOutTheKeyAndEndsOnTheReply() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String key = appKey();
        // Armed before quitting, so the exit after the sign-out reply is recorded instead of
        // ending the process.
        TestSupport.guardExit();

        // Back opens the quit confirmation, and its positive button sends the sign-out.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ysNoDialogPositiveBtn).performClick();

        assertTrue(TestSupport.waitFor(() -> TestSupport.exitStatus != null));
        assertTrue(standIn.isSignedOut(key));
        assertEquals(Integer.valueOf(0), TestSupport.exitStatus);
        assertTrue(home.isFinishing());
    }

    @Test
    public void quitEndsWhenTheReplyBreaksOffOrNeverComes() throws Exception {
        // First a server that breaks off the reply, then one that never answers; both must still
        // end with status 0.
        for (boolean stall : new boolean[]{false, true}) {
            // try-with-resources closes each broken server before the next pass.
            try (ServerSocket server = TestSupport.brokenServer(stall)) {
                HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
                TestSupport.guardExit();
                home.onBackPressed();
                ShadowDialog.getLatestDialog().findViewById(R.id.ysNoDialogPositiveBtn).performClick();
                assertTrue(TestSupport.waitFor(() -> TestSupport.exitStatus != null)); // a stalled reply times out in 5 s
                assertEquals(Integer.valueOf(0), TestSupport.exitStatus);
            }
        }
    }
}
