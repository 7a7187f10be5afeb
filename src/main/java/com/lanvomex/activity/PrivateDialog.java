/*
 * Modal privacy-policy dialog shown over StartUp. It cannot be closed by back or by touching
 * outside it, so the user must pick a button. Cancel closes it and finishes StartUp; Confirm
 * stores the read flag and asks StartUp to request permissions.
 */
package com.lanvomex.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.blankj.utilcode.util.ScreenUtils;
import com.quaranor.netsearch.R;
import com.lanvomex.datastore.SaveCurConfigure;

public class PrivateDialog extends Dialog {

    private StartUp startUp;

    public PrivateDialog(StartUp startUp) {
        super(startUp, R.style.dialog);
        this.startUp = startUp;

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_private);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // The window is sized to 80% of screen width and 70% of height, e.g. a 1080 px wide screen
        // gives 864 px.
        attr.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        attr.height = (int) (ScreenUtils.getScreenHeight() * 0.7f);
        getWindow().setAttributes(attr);

        WebView webView = findViewById(R.id.webView);
        // The policy text comes from a web page loaded into the WebView.
        webView.loadUrl("https://privacy.example/private.html");

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                startUp.finish();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read flag is saved before permissions are requested.
                dismiss();
                SaveCurConfigure.setIsRead(getContext(), true);
                startUp.requestPermission();
            }
        });

    }
}
