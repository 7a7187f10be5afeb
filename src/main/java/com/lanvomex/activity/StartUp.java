/*
 * Runs the launch screen. It makes the window fullscreen, fills in default server address settings
 * when none are stored, and then either starts a two-second wait or shows PrivateDialog, depending
 * on SaveCurConfigure.isRead. The wait runs on a plain thread and ends by sending message 1 to a
 * main-thread handler. That handler starts crash reporting, registers with the cloud push service,
 * and opens Setting or MainActivity before finishing. A permission result can also start the wait,
 * or close the screen two seconds after any permission is refused.
 */
package com.lanvomex.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.blankj.utilcode.util.ToastUtils;
import com.quaranor.netsearch.R;
import com.lanvomex.datastore.SaveCurConfigure;
import com.lanvomex.server.MyMessageIntentService;
import com.tencent.bugly.crashreport.CrashReport;

public class StartUp extends BaseActivity {
    private static final int REQUEST_PERMISSION_CODE_100 = 100;
    private static final int REQUEST_PERMISSION_CODE_101 = 101;
    private static final int REQUEST_PERMISSION_CODE_102 = 102;
    private static final int REQUEST_PERMISSION_CODE_103 = 103;
    private static String[] PERMISSIONS_STORAGE = {

    };

    /**
     * The handler is created while the activity is constructed on the main thread, so it uses the
     * main looper and handleMessage runs there. The isFinishing check makes repeats harmless: once
     * finish() has run, any later message 1 is ignored, and nothing happens if the screen was
     * closed during the wait. A stored user mode of 0 opens Setting; any other value opens
     * MainActivity.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1 && !isFinishing()) {

                CrashReport.initCrashReport(getApplicationContext(), "<BUGLY_APP_ID>", false);
                initCloudChannel(getApplicationContext());

                Class<?> cls = SaveCurConfigure.getUserMode(getApplicationContext()) == 0
                        ? Setting.class
                        : MainActivity.class;

                Intent intent = new Intent(StartUp.this, cls);
                startActivity(intent);
                finish();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android 9 the layout may extend into the display cutout on the short edges. Older
        // versions instead drop the title and set the fullscreen flag, and requestFeature works
        // only because it comes before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Applied on every version, so content is laid out behind the status bar and the
        // navigation bar is hidden.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.startup);

        // 首次请求应用权限
        if (SaveCurConfigure.isRead(this)) {
            requestPermission();
        } else {
            new PrivateDialog(this).show();
        }
        // The defaults are written when the stored URL is empty or equals getEndUrl() exactly,
        // because removing that part then leaves an empty string.
        if (TextUtils.isEmpty(SaveCurConfigure.getUrl(this)
                .replace(SaveCurConfigure.getEndUrl(), ""))) {
            SaveCurConfigure.setUrl(this, Setting.headUrl + Setting.DEFAULT_HOST);
            SaveCurConfigure.setUrlName(this, SaveCurConfigure.getDefHostName(this));
            SaveCurConfigure.setDisplayUrl(this, Setting.DEFAULT_HOST);
        }

    }

    private void startMain() {
        new Thread() {
            public void run() {
                try {
                    // An interruption skips the message, so the screen stays open without
                    // navigating.
                    Thread.sleep(2000);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }.start();
    }

    public void requestPermission() {
        startMain();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One refused permission is enough to stop. An empty result array, as when the request is
        // cancelled, passes the loop and starts the wait.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showShort("未获取到权限");
                // The delay leaves the toast on screen before the screen closes, and the return
                // keeps startMain from also running.
                findViewById(R.id.givi).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                return;
            }
        }
        startMain();
    }

    /**
     * Creates the notification channel first, so it exists before any push arrives. Then it sets
     * the intent service and sound and registers; registration reports back asynchronously through
     * the callback.
     */
    private void initCloudChannel(final Context applicationContext) {
        // 创建notificationChannel
        createNotificationChannel();

        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.setPushIntentService(MyMessageIntentService.class);
        // The sound is given as an android.resource URI built from the package name and the raw
        // resource id.
        pushService.setNotificationSoundFilePath(Uri.parse("android.resource://" +
                getPackageName() + "/" + R.raw.notify).toString());
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("cloudchannel", "init cloudchannel success");
                //设置别名
                if (SaveCurConfigure.getIsAlias(applicationContext)) {
                    // The alias is bound only after registration succeeds and only when the stored
                    // flag is set. With a null callback, the outcome of the binding is not
                    // reported.
                    pushService.bindAccount(SaveCurConfigure.getPushAlias(applicationContext), null);
                }
                Log.d("cloudchannel", "deviceId=" + pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("cloudchannel", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    private void createNotificationChannel() {
        // 仅android 8.0以上需要
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            CharSequence name = getString(R.string.app_name) + " 消息推送";
            String description = "";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // On Android 8 and later notifications must name a channel; this one uses id "2" with
            // high importance, lights, vibration and the same raw sound. If a channel with that id
            // already exists, it keeps the importance and sound it was first created with.
            NotificationChannel notificationChannel = new NotificationChannel("2", name, importance);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED); //小红灯
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notify), null);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
