/*
 * Sets up process-wide state at startup: the saved language choice (Chinese or English from
 * SaveCurConfigure), the video display type, the DialogX look and push service initialisation. The
 * language is applied twice, through MultiLanguages and directly on the resources' Configuration.
 */
package com.lanvomex.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.hjq.language.MultiLanguages;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.style.IOSStyle;
import com.kongzue.dialogx.util.TextInfo;
import com.lanvomex.datastore.SaveCurConfigure;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.List;
import java.util.Locale;

public class App extends Application {
    /**
     * Returns true only when a running-process entry matches both this pid and the package name,
     * so a process named like "pkg:push" gives false.
     */
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before anything reads resources. MultiDex.install runs after
        // super so that the base context is already attached.
        super.attachBaseContext(MultiLanguages.attach(base));
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GSYVideoType.setShowType(4);

        MultiLanguages.init(this);

        //初始化语言
        MultiLanguages.setAppLanguage(this, (SaveCurConfigure.isZh(this)
                ? Locale.CHINA : Locale.ENGLISH));
        // Runs after setAppLanguage and reapplies the same saved choice to the JVM default locale
        // and the resource configuration.
        setLocate();

        DialogX.init(this);
        DialogX.globalStyle = new IOSStyle();
        // The same TextInfo object, with 16 as its font size, becomes the global style for menu
        // text.
        TextInfo textInfo = new TextInfo().setFontSize(16);
        DialogX.menuTextInfo = textInfo;

        PushServiceFactory.init(this);
    }
    /**
     * 设置语言
     */
    private void setLocate() {
        // Affects the JVM default locale as well as this application's resources, both set to the
        // saved language.
        Locale.setDefault(SaveCurConfigure.isZh(this) ? new Locale("zh") : Locale.ENGLISH);
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The zh branch uses Locale.SIMPLIFIED_CHINESE, the same zh_CN as Locale.CHINA above. The
        // default locale set just before carries only the "zh" language.
        config.locale = SaveCurConfigure.isZh(this) ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        getResources().updateConfiguration(config, dm);
    }
}
