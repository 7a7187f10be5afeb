/*
 * Robolectric tests of ThemeActivity's handling of web page links and of the video and voice
 * screens it opens. follow() hands a URL to the web view client's shouldOverrideUrlLoading, as a
 * tapped link would. started() checks which activity the last link opened and returns its intent
 * for further checks. preview() looks for a HoverPreview among rl_main's children and returns null
 * when there is none.
 */
package com.lanvomex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.lanvomex.view.HoverPreview;
import com.quaranor.netsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    private static ThemeActivity open() {
        return Robolectric.buildActivity(ThemeActivity.class).setup().get();
    }

    /** The page's link, as the web view hands it to the app. */
    private static void follow(ThemeActivity theme, String url) {
        WebView webView = theme.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private static Intent started(ThemeActivity theme, Class<?> activity) {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // start.
        Intent intent = shadowOf(theme).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static HoverPreview preview(ThemeActivity theme) {
        ViewGroup main = theme.findViewById(R.id.rl_main);
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof HoverPreview) {
                return (HoverPreview) main.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void unreachableThemePageShowsTheFailedViewAndTitleBar() {
        ThemeActivity theme = open();
        // The theme page cannot be reached under test, so the test waits for the failure view; by
        // then the web view is hidden and the title bar shown.
        Wait.until(() -> theme.findViewById(R.id.ll_center).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, theme.findViewById(R.id.webView).getVisibility());
        assertEquals(View.VISIBLE, theme.findViewById(R.id.head).getVisibility());
    }

    @Test
    public void linksGoWhereTheySay() {
        ThemeActivity theme = open();
        follow(theme, "setting:");
        started(theme, Setting.class);

        // The extension matches regardless of case: .MP4 opens the video player with the link as
        // its path.
        follow(theme, "http://cam.example/clip.MP4");
        assertEquals("http://cam.example/clip.MP4", started(theme, MediaPlayerVideoStream.class).getStringExtra("path"));

        // An m3u8 link with a width parameter adds a HoverPreview below the title bar that plays
        // the link; a later one carrying only a height leaves no preview in the layout.
        follow(theme, "http://cam.example/live.m3u8?width=320");
        HoverPreview preview = preview(theme);
        assertEquals(R.id.head, ((android.widget.RelativeLayout.LayoutParams) preview.getLayoutParams()).getRule(android.widget.RelativeLayout.BELOW));
        assertEquals("http://cam.example/live.m3u8?width=320", shadowOf(preview).getVideoURIString());
        follow(theme, "http://cam.example/live.m3u8?height=200");
        assertNull(preview(theme));

        WebView webView = theme.findViewById(R.id.webView);
        // Links under the address loaded in the web view stay inside it; a link to any other host
        // opens a browser through ACTION_VIEW, and the web view keeps its last page.
        webView.loadUrl("http://theme.example/skin/");
        follow(theme, "http://theme.example/skin/dark");
        assertEquals("http://theme.example/skin/dark", shadowOf(webView).getLastLoadedUrl());
        follow(theme, "http://elsewhere.example/");
        assertEquals("http://theme.example/skin/dark", shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(theme).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/", browser.getDataString());

        // The aiui scheme is rewritten to https for VoiceActivity, and the bcc query value is
        // passed as its own extra.
        follow(theme, "aiui://cam.example/voice.json?bcc=42");
        Intent voice = started(theme, VoiceActivity.class);
        assertEquals("https://cam.example/voice.json?bcc=42", voice.getStringExtra("json_url"));
        assertEquals("42", voice.getStringExtra("bcc"));
    }

    @Test
    public void pageSetsTheTitleColourOrHidesIt() {
        ThemeActivity theme = open();
        // setWebviewCookie takes a colour string; #123456 gives opaque 0xFF123456 on both the
        // title bar and the status bar.
        theme.setWebviewCookie("#123456");
        shadowOf(Looper.getMainLooper()).idle();
        View head = theme.findViewById(R.id.head);
        assertEquals(0xFF123456, ((ColorDrawable) head.getBackground()).getColor());
        assertEquals(0xFF123456, theme.getWindow().getStatusBarColor());
        // The five-digit #12345 is not applied; even with another ThemeActivity taken through
        // pause and resume, the title bar keeps the earlier colour, while a bare # hides it.
        theme.setWebviewCookie("#12345");
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(ThemeActivity.class).setup().pause().resume();
        assertEquals(0xFF123456, ((ColorDrawable) head.getBackground()).getColor());
        theme.setWebviewCookie("#");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, head.getVisibility());
    }

    @Test
    public void videoScreenPlaysItsPath() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerVideoStream.class)
                .putExtra("media", 5).putExtra("path", "rtsp://cam.example/live");
        MediaPlayerVideoStream video = Robolectric.buildActivity(MediaPlayerVideoStream.class, intent).setup().get();
        // The video screen's VideoView is the first child of the content frame; it receives the
        // path as its URI and is started.
        VideoView view = (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("rtsp://cam.example/live", shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void voiceScreenKeepsBccAndShowsJsonUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class)
                .putExtra("json_url", "https://cam.example/voice.json?bcc=42").putExtra("bcc", "42");
        VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, intent).setup().get();
        // The bcc extra is saved in VoiceActivity's preferences, json_url is loaded in the web
        // view, and the title bar is shown.
        assertEquals("42", voice.getSharedPreferences(VoiceActivity.SHARED_NAME, 0).getString("bcc", null));
        assertEquals("https://cam.example/voice.json?bcc=42", shadowOf((WebView) voice.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(voice.findViewById(R.id.head).isShown());
    }
}
