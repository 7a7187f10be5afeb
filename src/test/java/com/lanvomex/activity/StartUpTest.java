/*
 * Robolectric tests of the StartUp launch screen, which shows PrivateDialog on a first start and
 * afterwards sends the user on to Setting or MainActivity. nextStarted() waits for StartUp to
 * finish before reading the started intent, since the next screen starts some time after setup or
 * the dialog returns.
 */
package com.lanvomex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvomex.datastore.SaveCurConfigure;
import com.quaranor.netsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static Intent nextStarted(StartUp startUp) {
        Wait.until(startUp::isFinishing);
        return shadowOf(startUp).getNextStartedActivity();
    }

    @Test
    public void firstStartConfirmedOpensSettingWithPushChannelAndDefaultHost() {
        StartUp startUp = Robolectric.buildActivity(StartUp.class).setup().get();
        // The default host URL is stored during setup, before the dialog is answered.
        assertEquals("http://kanonbus.com", SaveCurConfigure.getRealUrl(app));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivateDialog && dialog.isShowing());

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(SaveCurConfigure.isRead(app));
        // With no user mode saved, confirming the dialog leads to Setting.
        assertEquals(Setting.class.getName(), nextStarted(startUp).getComponent().getClassName());

        // Startup also creates notification channel "2", whose sound is a resource URI built from
        // the package name and a numeric resource id; the next assertion ties that id to
        // R.raw.notify, so a shift in resource ids shows up here.
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("2");
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/2131820544"), channel.getSound());
        assertEquals(R.raw.notify, 2131820544);
    }

    @Test
    public void savedEnglishHoldsForTheWholeApp() {
        assertFalse(SaveCurConfigure.isZh(app));
        // With no saved Chinese choice, the default locale stays English and app strings resolve
        // in English.
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("Settings", app.getString(R.string.settings));
    }

    @Test
    public void cancelClosesTheApp() {
        StartUp startUp = Robolectric.buildActivity(StartUp.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(startUp.isFinishing());
        // Cancel closes the app without recording that the dialog was read.
        assertFalse(SaveCurConfigure.isRead(app));
    }

    @Test
    public void laterStartWithAHostChosenOpensMainWithoutDialog() {
        // The read flag and URL mode match an earlier start that chose a host, so no dialog
        // appears and Main opens.
        SaveCurConfigure.setIsRead(app, true);
        SaveCurConfigure.setUserMode(app, Setting.MODE_URL);
        StartUp startUp = Robolectric.buildActivity(StartUp.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), nextStarted(startUp).getComponent().getClassName());
    }
}
