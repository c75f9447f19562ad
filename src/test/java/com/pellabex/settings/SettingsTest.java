/*
 * Drives the settings screen under Robolectric. Rows are looked up by adapter position in the
 * settings list after a forced layout. The guest tests first skip sign-in on the home screen, then
 * build SettingsActivity from the intent that the home's Settings tab fired. A toggled checkbox is
 * checked both in the shared preferences and in a freshly built activity. The language test can
 * change the default Locale, so it is put back after each test.
 */
package com.pellabex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.stats.BluetoothMidiFragment;
import backend.ServerTestBase;
import com.pellabex.choosebeats.HomeListsTest;
import com.pellabex.choosebeats.MainActivity;
import com.pellabex.choosebeats.MainActivityTest;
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

/**
 * Settings: a checkbox turned off stays off when the screen is opened again; a language picked shows; opened from
 * the home by a guest, Block Interactions tells it needs an account and the MIDI row opens the home's MIDI screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTestBase {

    /**
     * JUnit builds a new test instance for each test method, so this holds the default locale from
     * before that test ran.
     */
    private final Locale startLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Restores the locale here because a picked language may change it for the whole process,
        // which would leak into later tests.
        Locale.setDefault(startLocale);
    }

    private static View rowAt(SettingsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.SettingsList);
        // A measure spec of 0 is UNSPECIFIED. The 4000-pixel-tall layout binds every row down to
        // position 9. findViewHolderForAdapterPosition returns null for rows that are not laid
        // out, and the chained itemView would then throw.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static MyCheckbox checkboxAt(SettingsActivity activity, int position) {
        return rowAt(activity, position).findViewById(R.id.SettingsCheckbox);
    }

    /** The home's Settings tab tapped by a guest: the settings screen it starts. */
    private static SettingsActivity openAsGuest(MainActivity home) throws Exception {
        MainActivityTest.skipAsGuest(home);
        // skipAsGuest does not finish at once, so the tab bar's visibility is polled before a tab
        // is chosen.
        await("the home", () -> home.findViewById(R.id.HomeTabs).getVisibility() == View.VISIBLE);
        HomeListsTest.selectTab(home, R.string.settings);
        // Robolectric records the intent the tab started instead of launching it, so the settings
        // activity is built by hand from that intent.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aGuestsBlockInteractionsShowsItsMessage() throws Exception {
        SettingsActivity settings = openAsGuest(MainActivityTest.start());
        // Row 3: Block Interactions, which needs an account.
        checkboxAt(settings, 3).performClick();
        await("the message", () -> {
            Fragment toast = settings.getSupportFragmentManager().findFragmentByTag("MyToastFragTag");
            return toast != null && toast.getView() != null && settings.getString(R.string.unable_find_user)
                    .equals(((TextView) toast.getView().findViewById(R.id.Text)).getText().toString());
        });
    }

    @Test
    public void aGuestsBlockInteractionsStaysUnchecked() throws Exception {
        SettingsActivity settings = openAsGuest(MainActivityTest.start());
        MyCheckbox block = checkboxAt(settings, 3);
        block.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(block.isChecked());
    }

    @Test
    public void theMidiRowOpensTheHomesBluetoothMidiScreen() throws Exception {
        MainActivity home = MainActivityTest.start();
        SettingsActivity settings = openAsGuest(home);
        // Row 9: MIDI. The settings close and the home shows its Bluetooth MIDI screen.
        rowAt(settings, 9).performClick();
        assertTrue(settings.isFinishing());
        // The two activities are built separately, so the settings' result is handed to the home's
        // onActivityResult by hand. That handler is what shows the MIDI fragment.
        shadowOf(home).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof BluetoothMidiFragment);
    }

    @Test
    public void aToggledSettingIsKept() {
        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Row 5: vibrate on touch, on until turned off.
        MyCheckbox vibrate = checkboxAt(first.get(), 5);
        assertTrue(vibrate.isChecked());
        vibrate.performClick();
        ShadowLooper.idleMainLooper();
        // The default of true means a key that was never written fails this check, so passing
        // proves that false was stored.
        assertFalse(first.get().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
                .getBoolean("PrefVibOnTouch", true));
        // Destroys the first instance so the second one can only get its state from the stored
        // preferences.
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
        // Position 2 is the third language in the dialog's list.
        languages.performItemClick(null, 2, languages.getItemIdAtPosition(2));
        ShadowLooper.idleMainLooper();
        assertEquals("es", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
