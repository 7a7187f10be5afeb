package com.lanvomex.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.quaranor.netsearch.R;

/**
 * Opened from an aiui: link: shows the page json_url under the title bar and keeps bcc in the
 * SHARED_NAME preferences.
 */
public class VoiceActivity extends BaseActivity {
    /** The name of the preferences file that exit and clear cache empty. */
    public static final String SHARED_NAME = "voice";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        simpleInit();
        findViewById(R.id.text_top_setting).setVisibility(View.GONE);
        text_title.setText(R.string.app_name2);

        getSharedPreferences(SHARED_NAME, MODE_PRIVATE).edit().putString("bcc", getIntent().getStringExtra("bcc")).apply();
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("json_url"));
    }
}
