/*
 * Static getters and setters over the private preferences file "config". Each method reaches the
 * file through sp, so the file is the only state they share. Setters use apply, which changes the
 * in-memory value at once and writes it to disk in the background, so a getter called right after
 * a setter already sees the new value. Keys never set fall back to defaults: "" for strings, false
 * for most flags, true for showTitle, 0 for userMode, "#239EE7" for titleColor, and the app name
 * for defHostName.
 */
package com.lanvomex.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaranor.netsearch.R;

/**
 * The app's settings, kept in the preferences file "config", each read under the name it is
 * stored by.
 */
public class SaveCurConfigure {
    private static final String END_URL = "/";

    /**
     * Looked up on every call; Android caches SharedPreferences by file name, so repeated calls
     * return the same instance.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Every string getter goes through here, so a key that was never set returns defValue rather
     * than null, unless defValue itself is null.
     */
    private static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    private static void putString(Context context, String key, String value) {
        // apply doesn't wait for the disk write and reports no failure.
        sp(context).edit().putString(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /** The part that getUrl adds to the stored address. */
    public static String getEndUrl() {
        return END_URL;
    }

    /** The stored address with getEndUrl after it. */
    public static String getUrl(Context context) {
        return getRealUrl(context) + END_URL;
    }

    /** The stored address as setUrl stored it: the page the main screen loads. */
    public static String getRealUrl(Context context) {
        return getString(context, "url", "");
    }

    public static void setUrl(Context context, String url) {
        // Stored exactly as given, with no trimming or check.
        putString(context, "url", url);
    }

    public static String getUrlName(Context context) {
        return getString(context, "urlName", "");
    }

    public static void setUrlName(Context context, String urlName) {
        putString(context, "urlName", urlName);
    }

    public static String getDisplayUrl(Context context) {
        return getString(context, "displayUrl", "");
    }

    public static void setDisplayUrl(Context context, String displayUrl) {
        putString(context, "displayUrl", displayUrl);
    }

    /** The default host's name, the app's name until it is renamed. */
    public static String getDefHostName(Context context) {
        // The default is read from resources on each call, so it follows the current locale until
        // setDefHostName stores a name.
        return getString(context, "defHostName", context.getString(R.string.app_name2));
    }

    public static void setDefHostName(Context context, String defHostName) {
        putString(context, "defHostName", defHostName);
    }

    /** 0: nothing chosen, 1: a host (URL mode), 2: a cloud account (account mode). */
    public static int getUserMode(Context context) {
        // Stored as an int, unlike the other settings; MainActivity compares it with
        // Setting.MODE_ACCOUNT.
        return sp(context).getInt("userMode", 0);
    }

    public static void setUserMode(Context context, int userMode) {
        // Any int is stored; nothing here limits it to 0, 1 or 2.
        sp(context).edit().putInt("userMode", userMode).apply();
    }

    public static String getAccountTitle(Context context) {
        return getString(context, "accountTitle", "");
    }

    public static void setAccountTitle(Context context, String accountTitle) {
        putString(context, "accountTitle", accountTitle);
    }

    public static String getAccount(Context context) {
        return getString(context, "account", "");
    }

    public static void setAccount(Context context, String account) {
        putString(context, "account", account);
    }

    public static String getPassword(Context context) {
        return getString(context, "password", "");
    }

    public static void setPassword(Context context, String password) {
        putString(context, "password", password);
    }

    /** The account the web page reported as logged in. */
    public static String getLoginAccount(Context context) {
        return getString(context, "loginAccount", "");
    }

    public static void setLoginAccount(Context context, String loginAccount) {
        putString(context, "loginAccount", loginAccount);
    }

    public static String getPushAlias(Context context) {
        return getString(context, "pushAlias", "");
    }

    public static void setPushAlias(Context context, String pushAlias) {
        putString(context, "pushAlias", pushAlias);
    }

    /** Whether the push alias is bound. */
    public static boolean getIsAlias(Context context) {
        return getBoolean(context, "isAlias", false);
    }

    public static void setIsAlias(Context context, boolean isAlias) {
        putBoolean(context, "isAlias", isAlias);
    }

    /** The URL the push token was last sent to. */
    public static String getTokenHost(Context context) {
        return getString(context, "tokenHost", "");
    }

    public static void setTokenHost(Context context, String tokenHost) {
        putString(context, "tokenHost", tokenHost);
    }

    public static String getTitleColor(Context context) {
        // Returned as the stored string, not parsed.
        return getString(context, "titleColor", "#239EE7");
    }

    public static void setTitleColor(Context context, String titleColor) {
        putString(context, "titleColor", titleColor);
    }

    public static boolean getShowTitle(Context context) {
        // Unlike the other flags, this one defaults to true when it was never set.
        return getBoolean(context, "showTitle", true);
    }

    public static void setShowTitle(Context context, boolean showTitle) {
        putBoolean(context, "showTitle", showTitle);
    }

    /** Whether the privacy text was confirmed. */
    public static boolean isRead(Context context) {
        return getBoolean(context, "isRead", false);
    }

    public static void setIsRead(Context context, boolean isRead) {
        putBoolean(context, "isRead", isRead);
    }

    /** Landscape when set, portrait otherwise. */
    public static boolean isPad(Context context) {
        return getBoolean(context, "isPad", false);
    }

    public static void setIsPad(Context context, boolean isPad) {
        putBoolean(context, "isPad", isPad);
    }

    /** Chinese when set, English otherwise. */
    public static boolean isZh(Context context) {
        return getBoolean(context, "isZh", false);
    }

    public static void setIsZh(Context context, boolean isZh) {
        putBoolean(context, "isZh", isZh);
    }

    public static void setIsValidPass(Context context, boolean isValidPass) {
        // Stored under the key "isVaildPass", spelled that way, so any reader must use the same
        // key; this class has no getter for it.
        putBoolean(context, "isVaildPass", isValidPass);
    }
}
