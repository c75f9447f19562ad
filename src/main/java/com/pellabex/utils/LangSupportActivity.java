package com.pellabex.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.LocaleHelper;

/**
 * An activity shown in the language the user saved through LocaleHelper.
 */
public class LangSupportActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new LocaleHelper().applySavedLanguage(newBase));
    }
}
