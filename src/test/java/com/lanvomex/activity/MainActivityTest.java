/*
 * Robolectric tests of MainActivity. Each test stores its settings in SaveCurConfigure first and
 * then builds the activity, because the first page load reads them. URL-mode tests point at a
 * LocalServer or at a port with nothing listening, then poll with Wait.until until the expected
 * state appears. The account test swaps in PostingWebView to capture the login post without
 * network access.
 */
package com.lanvomex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvomex.datastore.SaveCurConfigure;
import com.quaranor.netsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The mode must be stored before setup, because the first page load reads it.
     */
    private MainActivity open(int mode) {
        SaveCurConfigure.setUserMode(app, mode);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String loaded(MainActivity main) {
        // The last URL the shadow web view was asked to load.
        return shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.text_top_title)).getText().toString();
    }

    @Test
    public void urlModeLoadsTheAnsweringHostAndReloadsOnToReload() throws Exception {
        try (LocalServer server = new LocalServer()) {
            SaveCurConfigure.setUrl(app, server.url());
            SaveCurConfigure.setUrlName(app, "Hall");
            MainActivity main = open(Setting.MODE_URL);
            assertEquals("Hall", title(main));
            // Waits for exactly the server's URL with no "/" after it, matching getRealUrl rather
            // than getUrl.
            Wait.until(() -> server.url().equals(loaded(main)));

            SaveCurConfigure.setUrl(app, server.url() + "/other");
            app.sendBroadcast(new Intent("toReload"));
            Wait.until(() -> (server.url() + "/other").equals(loaded(main)));
            app.sendBroadcast(new Intent("clearWebviewCache"));
            // Runs the queued main-looper work so the broadcast reaches the receiver before the
            // assertion.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf((WebView) main.findViewById(R.id.webView)).wasClearCacheCalled());

            main.findViewById(R.id.text_top_setting).performClick();
            assertEquals(Setting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void urlModeShowsTheFailedViewWhenNothingAnswers() throws Exception {
        int closedPort;
        // Binds a free port and closes it right away, leaving a URL where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SaveCurConfigure.setUrl(app, "http://127.0.0.1:" + closedPort);
        MainActivity main = open(Setting.MODE_URL);
        // The test expects ll_center to show, and the web view to be gone, when the host doesn't
        // answer.
        Wait.until(() -> main.findViewById(R.id.ll_center).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.webView).getVisibility());
        main.findViewById(R.id.btn_set).performClick();
        assertEquals(Setting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Robolectric's web view, keeping what it is asked to post. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Filled by postUrl; both stay null if the activity never posts.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decoding as UTF-8 is enough here, because Uri.encode leaves only ASCII in the body.
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void accountModeSignsInToTheCloudHost() {
        SaveCurConfigure.setAccountTitle(app, "Home");
        SaveCurConfigure.setAccount(app, "me@home");
        SaveCurConfigure.setPassword(app, "se cret");
        MainActivity main = open(Setting.MODE_ACCOUNT);
        assertEquals("Home", title(main));
        PostingWebView webView = Shadow.extract(main.findViewById(R.id.webView));
        // The default host plus /cgi-bin/remotelogin.cgi; the shadow only records the call, so
        // nothing is sent.
        assertEquals("http://kanonbus.com/cgi-bin/remotelogin.cgi", webView.postedUrl);
        // Shows the encoding: "@" becomes %40 and the space becomes %20, not "+".
        assertEquals("account=me%40home&password=se%20cret", webView.postedData);
    }

    @Test
    public void landscapeWhenPadAndOneBackPressToastsAndKeepsTheScreen() {
        SaveCurConfigure.setIsPad(app, true);
        MainActivity main = open(Setting.MODE_URL);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
        // After a single back press the test expects only the exit_message toast, with the
        // activity still open.
        assertFalse(main.isFinishing());
    }
}
