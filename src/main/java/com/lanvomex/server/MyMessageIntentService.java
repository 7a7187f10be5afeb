package com.lanvomex.server;

import android.app.IntentService;
import android.content.Intent;

import com.lanvomex.datastore.NotificationService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes the push messages that the push service hands on (StartUp registers it with
 * setPushIntentService): the extras "title" and "content". Each is stored with the time it came,
 * then the broadcast "NotificationActivity" makes an open list reload.
 */
public class MyMessageIntentService extends IntentService {

    public MyMessageIntentService() {
        super("MyMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        NotificationService.getInstance(this).save(intent.getStringExtra("title"), intent.getStringExtra("content"), time);
        sendBroadcast(new Intent("NotificationActivity"));
    }
}
