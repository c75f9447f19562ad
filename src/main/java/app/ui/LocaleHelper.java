/*
 * Keeps a chosen language code in the app's private preferences and builds a Context whose
 * resources use that language. applySavedLanguage reads the stored code, falling back to the
 * default language, and passes it to setLanguage, which saves the code and then creates the
 * localized context. Building that context also replaces the process-wide default Locale, and on
 * API 24 and later the default LocaleList, so the change reaches code that never sees the returned
 * context.
 */
package app.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The language code is stored under the key "LangKey", the value of languageKey. Changing that
 * value would lose saved choices.
 */
public class LocaleHelper {

    private final String languageKey = "LangKey";

    private void saveLanguage(Context context, String langCode) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.pellabex.grouploop", Context.MODE_PRIVATE);
        prefs.edit().putString(languageKey, langCode).apply();
    }

    private ContextWrapper createLocalizedContext(Context context, String languageCode) {
        // Only a language is given, with no region; for example "fr" gives a French locale with an
        // empty country.
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        // Works on a copy so the existing resources keep their configuration; only the new context
        // sees the locale.
        Configuration config = new Configuration(resources.getConfiguration());

        Context localizedContext;
        // From API 24, resources resolve through a LocaleList, so the locale is set as that list's
        // only entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            localizedContext = context.createConfigurationContext(config);
        } else {
            config.setLocale(locale);
            localizedContext = context.createConfigurationContext(config);
        }

        return new ContextWrapper(localizedContext);
    }

    public String getSavedLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.pellabex.grouploop", Context.MODE_PRIVATE);
        String savedLangCode = prefs.getString(languageKey, null);
        if(savedLangCode == null) {
            // With nothing saved, the current default Locale is used, which an earlier
            // createLocalizedContext call may already have replaced.
            return Locale.getDefault().getLanguage();
        }
        return savedLangCode;
    }

    public ContextWrapper setLanguage(Context context, String languageCode) {
        saveLanguage(context, languageCode);
        return createLocalizedContext(context, languageCode);
    }

    // Wraps the context with the saved (or default) language
    public ContextWrapper applySavedLanguage(Context context) {
        String savedLang = getSavedLanguage(context);
        // Saves the code again; on first run this stores the fallback language, so later launches
        // keep it.
        return setLanguage(context, savedLang);
    }
}
