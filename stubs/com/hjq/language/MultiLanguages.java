package com.hjq.language;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Stand-in for MultiLanguages (not served here): the app's language, kept in the preferences
 * file "language"; attach wraps a context in it.
 */
public class MultiLanguages {

    private static Locale stored(Context context) {
        String tag = context.getSharedPreferences("language", Context.MODE_PRIVATE).getString("locale", null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    private static Configuration with(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        return config;
    }

    /** The context in the stored language, or as it is while none is stored. */
    public static Context attach(Context context) {
        Locale locale = stored(context);
        return locale == null ? context : context.createConfigurationContext(with(context.getResources(), locale));
    }

    /** Applies the stored language to the application's resources. */
    public static void init(Application application) {
        Locale locale = stored(application);
        if (locale != null) {
            apply(application, locale);
        }
    }

    /** Stores and applies the language; true when it differs from the stored one. */
    public static boolean setAppLanguage(Context context, Locale locale) {
        boolean changed = !locale.equals(stored(context));
        context.getSharedPreferences("language", Context.MODE_PRIVATE).edit().putString("locale", locale.toLanguageTag()).apply();
        apply(context.getApplicationContext(), locale);
        return changed;
    }

    private static void apply(Context context, Locale locale) {
        Resources resources = context.getResources();
        resources.updateConfiguration(with(resources, locale), resources.getDisplayMetrics());
    }
}
