package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push SDK's service (not served here; no push server behind it). This install
 * gets a device id of its own; register, bindAccount and unbindAccount keep their state in the
 * preferences file "push" and answer success through the callback, which may be null. The push
 * server's part, handing a message on, is starting the class given to setPushIntentService.
 */
public class CloudPushService {
    private final SharedPreferences prefs;
    private Class<?> pushIntentService;
    private String notificationSoundFilePath;

    public CloudPushService(Context context) {
        prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        if (getDeviceId() == null) {
            prefs.edit().putString("deviceId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public void setPushIntentService(Class<?> service) {
        pushIntentService = service;
    }

    public void setNotificationSoundFilePath(String path) {
        notificationSoundFilePath = path;
    }

    public void register(Context context, CommonCallback callback) {
        answer(callback, getDeviceId());
    }

    public String getDeviceId() {
        return prefs.getString("deviceId", null);
    }

    public void bindAccount(String account, CommonCallback callback) {
        prefs.edit().putString("account", account).apply();
        answer(callback, account);
    }

    public void unbindAccount(CommonCallback callback) {
        prefs.edit().remove("account").apply();
        answer(callback, "");
    }

    private static void answer(CommonCallback callback, String response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
