/*
 * Robolectric tests drive NotificationActivity against real stored messages. Each test feeds
 * messages through MyMessageIntentService, opens the screen, then checks paging, live arrival,
 * deletion, tapping links, alias binding and sending the push token. The helpers share the screen
 * field that open() sets, so open() must run before list(), rows(), title() or scrollToTheEnd().
 * Each step that posts work to the main thread is followed by idling the main looper, so
 * assertions see that work finished. The list's last item is a "more" footer, which rows() leaves
 * out of its count.
 */
package com.lanvomex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lanvomex.datastore.NotificationService;
import com.lanvomex.datastore.SaveCurConfigure;
import com.lanvomex.datastore.XGNotification;
import com.lanvomex.server.MyMessageIntentService;
import com.quaranor.netsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    /**
     * The Robolectric application context, used to read the stores and preferences the screen
     * writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private NotificationActivity screen;

    /** A push message handed to the app's message service, as the push channel does. */
    private static void receive(String title, String content) {
        Intent message = new Intent().putExtra("title", title).putExtra("content", content);
        // Runs the service's handleIntent synchronously with the same extras a push carries, then
        // idles the main looper so anything it posted, such as refreshing an open list, has run
        // before the caller checks.
        Robolectric.buildIntentService(MyMessageIntentService.class, message).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible; idling afterwards
        // lets the first page load finish if startup posted it.
        screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return screen.findViewById(R.id.push_list);
    }

    /** The rows shown, less the "more" footer. */
    private int rows() {
        // With no messages the count is 1 (the footer alone), so this gives 0.
        return list().getCount() - 1;
    }

    private String title(int position) {
        // getChildAt counts laid-out rows from the first visible one, so position is a screen row;
        // it equals the list position only while the list sits at the top.
        return ((TextView) list().getChildAt(position).findViewById(R.id.push_title)).getText().toString();
    }

    private void scrollToTheEnd() {
        // Selects the footer so the list rests at its end, idles so layout catches up, then calls
        // the activity's scroll listener with the idle state, the event it answers by loading the
        // next page.
        list().setSelection(list().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void confirm() {
        // Presses OK on the most recent AlertDialog and idles so the confirmed action's posted
        // work completes; a dialog must already be showing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tenAPageNewestFirstTheNextOnScrollingToTheEnd() {
        // 23 messages with m23 newest: the first page shows m23 down to m14.
        for (int i = 1; i <= 23; i++) {
            receive("m" + i, "text " + i);
        }
        open();
        assertEquals(10, rows());
        assertEquals("m23", title(0));
        // Expected totals after each scroll: 10 + 10 = 20, then 20 + 3 = 23, then 23 again once
        // nothing is left to load.
        for (int expected : new int[]{20, 23, 23}) {
            scrollToTheEnd();
            assertEquals(expected, rows());
        }
    }

    @Test
    public void arrivingMessageAppearsInTheOpenList() {
        open();
        // Opening first and receiving afterwards shows that the open screen refreshes itself
        // without being reopened.
        assertEquals(0, rows());
        receive("Door", "The door is open");
        assertEquals(1, rows());
        assertEquals("Door", title(0));
    }

    @Test
    public void swipeDeletesARowAndClearAllEmpties() {
        // 12 messages: the first page shows m12 down to m3, while m2 and m1 wait for later pages.
        for (int i = 1; i <= 12; i++) {
            receive("m" + i, "text " + i);
        }
        open();
        // Swiping the top row, m12, to the left reveals its delete button, the row's second child.
        Ui.swipeLeft(list().getChildAt(0));
        // the row's delete button, once the swipe has shown it
        ((android.view.ViewGroup) list().getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After m12 is deleted the page is refilled to 10 rows, m11 down to m2, while the store
        // still holds the other 11.
        assertEquals(10, rows());
        assertEquals("m11", title(0));
        assertEquals(11, NotificationService.getInstance(app).getCount());
        scrollToTheEnd();
        // The next page brings only m1, giving 11 rows; list position 9 is m2, the tenth newest
        // after m11.
        assertEquals(11, rows());
        assertEquals("m2", ((XGNotification) list().getItemAtPosition(9)).getTitle());
        // Position 11 is the footer, since rows fill positions 0 to 10; it is hidden once every
        // stored message is listed.
        assertEquals(android.view.View.GONE, list().getAdapter().getView(11, null, list()).getVisibility());

        // Clear all asks for confirmation; only after OK are both the list and the store empty.
        screen.findViewById(R.id.text_top_clean).performClick();
        confirm();
        assertEquals(0, rows());
        assertEquals(0, NotificationService.getInstance(app).getCount());
    }

    @Test
    public void tapHttpStoresAndReloadsTapRtspPlays() {
        // Garage arrives first and Camera second, so newest-first order puts Camera at row 0 and
        // Garage at row 1.
        receive("Garage", "http://cam.example/page");
        receive("Camera", "rtsp://cam.example/live ");
        open();
        list().performItemClick(list().getChildAt(0), 0, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaPlayerVideoStream.class.getName(), play.getComponent().getClassName());
        // The rtsp content ends with a space, and the player receives the path with that space
        // removed.
        assertEquals("rtsp://cam.example/live", play.getStringExtra("path"));

        list().performItemClick(list().getChildAt(1), 1, 0);
        // An http link instead becomes the current host: its full URL, the message title as name
        // and the bare host as display URL are stored, a toReload broadcast goes out and the
        // screen closes.
        assertEquals("http://cam.example/page", SaveCurConfigure.getRealUrl(app));
        assertEquals("Garage", SaveCurConfigure.getUrlName(app));
        assertEquals("cam.example", SaveCurConfigure.getDisplayUrl(app));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("toReload", sent.get(sent.size() - 1).getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bindTheLoginAccountThenUnbind() {
        open();
        screen.btnBinding.performClick();
        // With no login account saved, binding only shows a toast and opens no dialog.
        assertEquals(screen.getString(R.string.notification_no_pushuser), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        SaveCurConfigure.setLoginAccount(app, "me");
        screen.btnBinding.performClick();
        // The alias is stored as the login account before the dialog is confirmed; confirming sets
        // the bound flag and switches the button to its unbind text.
        assertEquals("me", SaveCurConfigure.getPushAlias(app));
        confirm();
        assertTrue(SaveCurConfigure.getIsAlias(app));
        assertEquals(screen.getString(R.string.notification_unbind2), screen.btnBinding.getText().toString());
        assertEquals(screen.getString(R.string.notification_bind), screen.tvStatus.getText().toString());

        // A second press unbinds after confirmation, which clears the flag and the alias and
        // restores the bind label.
        screen.btnBinding.performClick();
        confirm();
        assertFalse(SaveCurConfigure.getIsAlias(app));
        assertEquals("", SaveCurConfigure.getPushAlias(app));
        assertEquals(screen.getString(R.string.notification_account_bind), screen.btnBinding.getText().toString());
    }

    @Test
    public void sendTokenPostsThePushIdAndKeepsTheUrl() throws Exception {
        // try-with-resources closes the local server once the test ends.
        try (LocalServer server = new LocalServer()) {
            open();
            screen.findViewById(R.id.img).performClick();
            // The dialog's view is a single EditText that takes the address the token is posted
            // to.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(server.url() + "/token");
            confirm();
            // The result toast appears later than confirm() returns, so the test waits for one to
            // appear before checking it.
            Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(screen.getString(R.string.send_token_success), ShadowToast.getTextOfLatestToast());
            // The server must have received a form body of token= followed by the push service's
            // device id, and the typed address stays saved as the token host.
            assertEquals("token=" + PushServiceFactory.getCloudPushService().getDeviceId(), server.body);
            assertEquals(server.url() + "/token", SaveCurConfigure.getTokenHost(app));
        }
    }
}
