package ru.syvenia.lismobile2.Helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the language of a context's resources (the start screen's language spinner).
 */
public class LanguageHelper
{
    /**
     * Returns true only when the context's language was changed, so the caller knows to restart.
     */
    public static boolean setLanguage(Context context, String lang)
    {
        if (lang == null || lang.isEmpty() || lang.equals(getContextLanguage(context)))
            return false;

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return true;
    }

    public static String getContextLanguage(Context context)
    {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
