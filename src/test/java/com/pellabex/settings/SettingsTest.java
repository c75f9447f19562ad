package com.pellabex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.buttons.MyCheckbox;
import com.pellabex.grouploop.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Settings: a checkbox turned off stays off when the screen is opened again; a language picked shows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Locale startLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(startLocale);
    }

    private static MyCheckbox checkboxAt(SettingsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.SettingsList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.SettingsCheckbox);
    }

    @Test
    public void aToggledSettingIsKept() {
        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Row 5: vibrate on touch, on until turned off.
        MyCheckbox vibrate = checkboxAt(first.get(), 5);
        assertTrue(vibrate.isChecked());
        vibrate.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(first.get().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
                .getBoolean("PrefVibOnTouch", true));
        first.pause().stop().destroy();

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(checkboxAt(again, 5).isChecked());
    }

    @Test
    public void aPickedLanguageShowsWhenTheScreenComesBack() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.SettingsList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Row 1: Language; Español is the third offered.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        languages.performItemClick(null, 2, languages.getItemIdAtPosition(2));
        ShadowLooper.idleMainLooper();
        assertEquals("es", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
