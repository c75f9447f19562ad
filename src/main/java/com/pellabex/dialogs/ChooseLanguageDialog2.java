/*
 * Builds and shows an AlertDialog listing seven languages, each named in its own language, and on
 * a tap stores the matching code through LocaleHelper. The result listener, set after
 * construction, hears whether the pick differs from the saved language, or false on cancel.
 */
package com.pellabex.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pellabex.grouploop.R;

import java.util.Locale;

import app.ui.LocaleHelper;

/**
 * Lists the app's languages and stores the one picked through LocaleHelper. The result listener
 * hears true when a language other than the saved one is picked, false when it is dismissed.
 */
public class ChooseLanguageDialog2 {

    /**
     * A tap's index selects from this array, so the displayed names and these codes must stay in
     * the same order.
     */
    private static final String[] LANGUAGE_CODES = {"en", "de", "es", "fr", "it", "ja", "pt"};

    private BooleanResultListener resultListener;

    public ChooseLanguageDialog2(final Activity activity) {
        final LocaleHelper localeHelper = new LocaleHelper();
        String[] names = new String[LANGUAGE_CODES.length];
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            Locale locale = new Locale(LANGUAGE_CODES[i]);
            // Naming each language in its own locale gives, for example, "Deutsch" for "de",
            // whatever the device's language.
            names[i] = locale.getDisplayLanguage(locale);
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.language)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Compared before setLanguage overwrites the saved value; picking the
                        // language already saved gives false.
                        boolean changed = !LANGUAGE_CODES[which].equals(localeHelper.getSavedLanguage(activity));
                        localeHelper.setLanguage(activity, LANGUAGE_CODES[which]);
                        if (resultListener != null) {
                            resultListener.onResult(changed);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Back or a tap outside the list cancels and reports false.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (resultListener != null) {
                            resultListener.onResult(false);
                        }
                    }
                })
                .show();
    }

    /**
     * Read only when the user picks or cancels; with no listener set, the result is dropped.
     */
    public void setResultListener(BooleanResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
