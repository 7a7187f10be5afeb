/*
 * Loads the page for the mode stored in SaveCurConfigure. In account mode it titles the bar with
 * the account title and posts the stored account and password to the default host's remote login
 * page. Otherwise it shows the stored host name and checks and loads the stored address. loadPage
 * runs again when Setting restarts the screen and on the "toReload" broadcast; the other
 * registered broadcast, "clearWebviewCache", empties the web view's cache. The receiver lives from
 * onCreate to onDestroy.
 */
package com.lanvomex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quaranor.netsearch.R;
import com.lanvomex.datastore.SaveCurConfigure;

/**
 * The chosen host's page (URL mode) or the cloud host signed in to with the chosen account
 * (account mode), in ThemeActivity's web view with its JavaScript bridge and link rules.
 */
public class MainActivity extends ThemeActivity {

    /**
     * Only two actions are registered, so anything that isn't "toReload" is "clearWebviewCache".
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("toReload".equals(intent.getAction())) {
                loadPage();
            } else {
                webView.clearCache(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken from the stored isPad flag: true gives landscape, false portrait.
        setRequestedOrientation(SaveCurConfigure.isPad(this)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        text_back.setVisibility(View.GONE);
        text_setting = findViewById(R.id.text_top_setting);
        text_setting.setVisibility(View.VISIBLE);
        text_setting.setOnClickListener(this);

        IntentFilter filter = new IntentFilter("toReload");
        filter.addAction("clearWebviewCache");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void loadPage() {
        inLoading(webView);
        if (SaveCurConfigure.getUserMode(this) == Setting.MODE_ACCOUNT) {
            text_title.setText(SaveCurConfigure.getAccountTitle(this));
            // Uri.encode escapes the form values so the body stays a valid key=value form:
            // "me@home" becomes "me%40home" and a space becomes "%20".
            String login = "account=" + Uri.encode(SaveCurConfigure.getAccount(this))
                    + "&password=" + Uri.encode(SaveCurConfigure.getPassword(this));
            webView.postUrl(Setting.headUrl + Setting.DEFAULT_HOST + "/cgi-bin/remotelogin.cgi", login.getBytes());
        } else {
            text_title.setText(SaveCurConfigure.getUrlName(this));
            checkWebViewUrl(webView, SaveCurConfigure.getRealUrl(this));
        }
    }

    @Override
    public void onClick(View v) {
        // The title-bar setting button and btn_set both open Setting; btn_demo loads the default
        // host instead of the stored address.
        switch (v.getId()) {
            case R.id.text_top_setting:
            case R.id.btn_set:
                startActivity(new Intent(this, Setting.class));
                break;
            case R.id.btn_demo:
                inLoading(webView);
                checkWebViewUrl(webView, Setting.headUrl + Setting.DEFAULT_HOST);
                break;
            default:
                break;
        }
    }

    /**
     * Setting starts this screen again when another host or account is chosen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadPage();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate; a receiver left registered would keep the
        // destroyed activity in memory.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
