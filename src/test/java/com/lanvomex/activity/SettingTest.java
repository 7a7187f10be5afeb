/*
 * Robolectric tests of the Setting screen, which keeps a list of hosts and a list of cloud
 * accounts in two database tables and records the chosen one in SaveCurConfigure. Tests either
 * seed the tables directly with store() and read them back with rows(), or go through the screen's
 * add menu, dialogs and swipe-to-delete rows, then check toasts, stored rows and preferences.
 * open() sets the setting field that row(), root(), add() and assertToast() read, so it must come
 * first. Each UI step that posts work is followed by idling the main looper, and DialogX state is
 * reset after every test.
 */
package com.lanvomex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.lanvomex.datastore.DBhelp;
import com.lanvomex.datastore.SaveCurConfigure;
import com.lanvomex.datastore.TableName;
import com.quaranor.netsearch.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The h1000dp qualifier gives the screen 1000dp of height; the row helpers rely on getChildAt,
 * which sees only rows laid out on screen, and the tall screen leaves room for both lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Setting setting;

    @After
    public void cleanDialogX() {
        // BaseDialog's cleanup methods are static, so the library keeps dialogs and context across
        // tests unless they are cleared here after each one.
        BaseDialog.cleanAll();
        BaseDialog.cleanContext();
    }

    private Setting open() {
        setting = Robolectric.buildActivity(Setting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return setting;
    }

    private View root() {
        return setting.getWindow().getDecorView();
    }

    private static void store(String table, String... columnsAndValues) {
        DBhelp db = new DBhelp(RuntimeEnvironment.getApplication());
        db.openDatabase();
        Map<String, Object> values = new HashMap<>();
        // Arguments alternate column and value and must come in pairs; an odd count fails when it
        // reads columnsAndValues[i + 1].
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        // The first pair also forms the where clause: store(tbl_url_history, "urlName", "Hall",
        // "url", "hall.example") passes "urlName = ?" with {"Hall"} and the values urlName=Hall,
        // url=hall.example.
        db.insert_table(table, columnsAndValues[0] + " = ?", new String[]{columnsAndValues[1]}, values);
        db.closeDatabase();
    }

    private static List<Map<String, Object>> rows(String table) {
        DBhelp db = new DBhelp(RuntimeEnvironment.getApplication());
        db.openDatabase();
        // Null selection and arguments read every row of the table.
        List<Map<String, Object>> rows = db.query_table(table, null, null);
        db.closeDatabase();
        return rows;
    }

    private View row(int listId, int position) {
        // position counts laid-out children, so it is a screen row, not an adapter position.
        return ((ListView) setting.findViewById(listId)).getChildAt(position);
    }

    /** The add button's menu item, then the dialog it opens filled in and confirmed. */
    private void add(String item, String... fields) {
        // The add button opens a menu; idling lets it show, then Ui.tap picks the item by its text
        // from the window's view tree.
        setting.findViewById(R.id.bt_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Ui.tap(root(), item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The host item's dialog has name and URL fields, and any other item's has title, account
        // and password; fields must hold at least as many values as the chosen form, or the loop
        // runs past the array.
        int[] ids = item.equals(setting.getString(R.string.host))
                ? new int[]{R.id.et_urlName, R.id.et_url} : new int[]{R.id.et_title, R.id.et_account, R.id.et_password};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(fields[i]);
        }
        // Confirm is pressed whether or not the values are valid, so a refused entry leaves its
        // own toast as the latest.
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertToast(int stringId) {
        assertEquals(setting.getString(stringId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addHostListsAndStoresItOrRefusesWithItsToast() {
        open();
        add(setting.getString(R.string.host), "Hall", "hall.example");
        assertToast(R.string.add_success_msg);
        assertEquals("Hall", ((TextView) row(R.id.list, 0).findViewById(R.id.text_urlName)).getText().toString());
        // The stored url is exactly what was typed; no scheme is added at this step.
        assertEquals("hall.example", rows(TableName.tbl_url_history).get(0).get("url"));

        String host = setting.getString(R.string.host);
        // A second host with the same URL is refused, even under a new name.
        add(host, "Other", "hall.example");
        assertToast(R.string.setting_host_exist);
        add(host, "", "garage.example");
        assertToast(R.string.setting_add_null_err);
        add(host, "Other", "");
        assertToast(R.string.main_error_message);
        // The separator here is a full-width colon, not ':', and the URL is refused.
        add(host, "Other", "garage.example：80");
        assertToast(R.string.setting_url_err);
        // None of the four refused entries reached the table.
        assertEquals(1, rows(TableName.tbl_url_history).size());
    }

    @Test
    public void menusShowOnSettingWhenOpenedFromMain() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // Main is started in URL mode with the local server as its host.
            SaveCurConfigure.setUserMode(app, Setting.MODE_URL);
            SaveCurConfigure.setUrl(app, server.url());
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            main.get().findViewById(R.id.text_top_setting).performClick();
            // The switch to Setting is replayed in the order a real one runs: main pauses, Setting
            // comes up to visible, then main stops.
            Intent start = shadowOf(main.get()).getNextStartedActivity();
            main.pause();
            setting = Robolectric.buildActivity(Setting.class, start).create().start().resume().visible().get();
            main.stop();
            shadowOf(Looper.getMainLooper()).idle();
            // On a screen reached this way, the add menu must still open, and its host item must
            // bring up AddHostDialog.
            setting.findViewById(R.id.bt_add).performClick();
            Ui.tap(root(), setting.getString(R.string.host));
            assertTrue(ShadowDialog.getLatestDialog() instanceof AddHostDialog);
        }
    }

    @Test
    public void addAccountChecksItsFieldsAndDuplicates() {
        open();
        String account = setting.getString(R.string.cloud_account);
        // The first attempt has an empty account; the refusal leaves the dialog open for
        // correction.
        add(account, "Home", "", "secret");
        assertToast(R.string.account_error);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_account)).setText("me");
        ((EditText) dialog.findViewById(R.id.et_password)).setText("");
        // The account is now filled but the password is emptied, so the password check is the one
        // that fails.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertToast(R.string.password_error);

        add(account, "Home", "me", "secret");
        assertToast(R.string.add_success_msg);
        // The account list's row shows the account itself, not its title.
        assertEquals("me", ((TextView) row(R.id.list2, 0).findViewById(R.id.text_url)).getText().toString());
        add(account, "Home", "you", "secret");
        // The same title, Home, with a new account is refused as a duplicate title; the same
        // account, me, under a new title is refused as a duplicate account.
        assertToast(R.string.setting_title_exist);
        add(account, "Work", "me", "secret");
        assertToast(R.string.setting_account_exist);
        assertEquals(1, rows(TableName.tbl_account_history).size());
    }

    @Test
    public void findHostAddsTheHostThatAnswers() {
        Thread standIn = new Thread(() -> {
            try {
                host.StandInHost.main(new String[]{"Garage"});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        standIn.setDaemon(true);
        standIn.start();
        open();
        setting.findViewById(R.id.bt_find).performClick();
        ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Results arrive later than the click, so the test waits until the found list has an
        // entry.
        Wait.until(() -> found.getCount() > 0);
        // Choosing the entry opens AddHostDialog with the address filled in; confirming stores the
        // host under the name the search reported.
        found.performItemClick(null, 0, 0);

        Dialog addHost = ShadowDialog.getLatestDialog();
        assertTrue(addHost instanceof AddHostDialog);
        assertEquals("127.0.0.1", ((EditText) addHost.findViewById(R.id.et_url)).getText().toString());
        addHost.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Garage", rows(TableName.tbl_url_history).get(0).get("urlName"));
    }

    @Test
    public void chooseHostOrAccountOpensMain() {
        // Seeds one host and one account directly in the tables, bypassing the add dialogs.
        store(TableName.tbl_url_history, "urlName", "Hall", "url", "hall.example");
        store(TableName.tbl_account_history, "titleName", "Home", "account", "me", "password", "secret");
        open();
        Ui.tap(row(R.id.list, 0).findViewById(R.id.content));
        assertEquals(Setting.MODE_URL, SaveCurConfigure.getUserMode(app));
        assertEquals("http://hall.example", SaveCurConfigure.getRealUrl(app));
        assertEquals("Hall", SaveCurConfigure.getUrlName(app));
        assertEquals("hall.example", SaveCurConfigure.getDisplayUrl(app));
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());

        open();
        // Once reopened, the row in use draws its URL in the colour 0xFF49A91C.
        assertEquals(0xFF49A91C, ((TextView) row(R.id.list, 0).findViewById(R.id.text_url)).getCurrentTextColor());
        // Choosing the account row switches to account mode and saves its account.
        Ui.tap(row(R.id.list2, 0).findViewById(R.id.content));
        assertEquals(Setting.MODE_ACCOUNT, SaveCurConfigure.getUserMode(app));
        assertEquals("me", SaveCurConfigure.getAccount(app));
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    private void swipeAndDelete(int listId, int position) {
        // Checks that the delete button stays hidden until a left swipe shows it and is hidden
        // again once pressed, then confirms the AlertDialog the press opened.
        View row = row(listId, position);
        View delete = row.findViewById(R.id.btnEdit);
        assertEquals(View.GONE, delete.getVisibility());
        Ui.swipeLeft(row);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(View.GONE, delete.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteTheRowInUseAndAnother() {
        store(TableName.tbl_url_history, "urlName", "Hall", "url", "hall.example");
        store(TableName.tbl_url_history, "urlName", "Garage", "url", "garage.example");
        store(TableName.tbl_account_history, "titleName", "Home", "account", "me", "password", "secret");
        // Garage is saved as the host in use before the screen opens.
        SaveCurConfigure.setUserMode(app, Setting.MODE_URL);
        SaveCurConfigure.setUrl(app, "http://garage.example");
        SaveCurConfigure.setUrlName(app, "Garage");
        open();
        // Deleting the first row while another host remains leaves the chosen mode, URL and name
        // as they were.
        swipeAndDelete(R.id.list, 0);
        assertEquals(1, rows(TableName.tbl_url_history).size());
        assertEquals(Setting.MODE_URL, SaveCurConfigure.getUserMode(app));
        assertEquals("http://garage.example", SaveCurConfigure.getRealUrl(app));
        assertEquals("Garage", SaveCurConfigure.getUrlName(app));

        // Deleting the last remaining host resets the mode to 0 and empties the stored URL and
        // name.
        swipeAndDelete(R.id.list, 0);
        assertTrue(rows(TableName.tbl_url_history).isEmpty());
        assertEquals(0, SaveCurConfigure.getUserMode(app));
        assertEquals("", SaveCurConfigure.getRealUrl(app));
        assertEquals("", SaveCurConfigure.getUrlName(app));

        // The account list deletes through the same swipe and confirm steps.
        swipeAndDelete(R.id.list2, 0);
        assertTrue(rows(TableName.tbl_account_history).isEmpty());
    }

    @Test
    public void clearCacheEmptiesLoginAndVoicePreferences() {
        SaveCurConfigure.setLoginAccount(app, "me");
        // Writes an entry into VoiceActivity's preferences, so the test can see them emptied.
        app.getSharedPreferences(VoiceActivity.SHARED_NAME, 0).edit().putString("bcc", "x").commit();
        open();
        // Clear cache acts only after OK: it empties the login account and the voice preferences,
        // shows its toast and broadcasts clearWebviewCache.
        setting.findViewById(R.id.rl_clean).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SaveCurConfigure.getLoginAccount(app));
        assertTrue(app.getSharedPreferences(VoiceActivity.SHARED_NAME, 0).getAll().isEmpty());
        assertToast(R.string.setting_clean_message);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("clearWebviewCache", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void orientationAndLanguageAreStoredAndShown() {
        open();
        setting.findViewById(R.id.rl_orientation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing landscape sets the pad flag, and the label shows the chosen option.
        Ui.tap(root(), setting.getString(R.string.setting_orientation_landscape));
        assertTrue(SaveCurConfigure.isPad(app));
        assertEquals(setting.getString(R.string.setting_orientation_landscape),
                ((TextView) setting.findViewById(R.id.tv_orientation)).getText().toString());

        assertFalse(SaveCurConfigure.isZh(app));
        setting.findViewById(R.id.rl_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to Chinese stores the flag, then starts Setting again with a new intent and
        // finishes this instance; building from that intent shows the title from the Chinese
        // strings.
        Ui.tap(root(), "中文");
        assertTrue(SaveCurConfigure.isZh(app));
        Intent restart = shadowOf(setting).getNextStartedActivity();
        assertEquals(Setting.class.getName(), restart.getComponent().getClassName());
        assertTrue(setting.isFinishing());
        Setting chinese = Robolectric.buildActivity(Setting.class, restart).setup().get();
        assertEquals("设置", ((TextView) chinese.findViewById(R.id.text_top_title)).getText().toString());
    }
}
