package com.lanvomex.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.quaranor.netsearch.R;
import com.lanvomex.datastore.SaveCurConfigure;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * OK on the "Send Token" dialog: stores the typed URL as the token host (it fills the field next
 * time) and posts this device's push id to it as the form field "token", off the main thread,
 * with a toast telling whether it went.
 */
class SendTokenListener implements DialogInterface.OnClickListener {

    final NotificationActivity activity;
    final EditText editText;

    SendTokenListener(NotificationActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = editText.getText().toString().trim();
        SaveCurConfigure.setTokenHost(activity, url);
        String token = "token=" + Uri.encode(PushServiceFactory.getCloudPushService().getDeviceId());
        new Thread(() -> {
            boolean sent;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(BaseActivity.CONNECT_TIMEOUT);
                conn.setReadTimeout(BaseActivity.READ_TIMEOUT);
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(token.getBytes(StandardCharsets.UTF_8));
                }
                sent = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                conn.disconnect();
            } catch (IOException e) {
                sent = false;
            }
            int message = sent ? R.string.send_token_success : R.string.send_token_failed;
            activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
