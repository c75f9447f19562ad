/*
 * Builds the settings rows from two string arrays and a few single strings, hands them to
 * SettingsAdapter, and reacts to its row clicks and setting changes. onItemClicked goes by the
 * row's text rather than its index. The language row opens the language dialog, the attributions
 * row opens the attributions view, and the MIDI row returns RESULT_OK and closes; other rows do
 * nothing here. A changed language recreates the activity, which LangSupportActivity then shows in
 * the saved language.
 */
package com.pellabex.settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.dialogs.BooleanResultListener;
import com.pellabex.dialogs.ChooseLanguageDialog2;
import com.pellabex.grouploop.R;
import com.pellabex.utils.LangSupportActivity;

import java.util.ArrayList;

/**
 * The settings screen that SettingsAdapter fills. The rows follow the positions SettingsAdapter
 * reads: 0 Account, 1 Language, 2 General, 3 to 7 general checkboxes, 8 Audio, 9 MIDI, 10 to 14
 * audio checkboxes, 15 Notifications, 16 and 17 notification checkboxes, then Attributions.
 */
public class SettingsActivity extends LangSupportActivity implements SettingsAdapter.SettingsListener {

    private final String tag = "SettingsActivity";
    private ArrayList<String> items;
    private SettingsAdapter adapter;
    private boolean attributionsShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // headers needs at least four entries and prefs at least twelve, or the indexing below
        // throws ArrayIndexOutOfBoundsException.
        String[] headers = getResources().getStringArray(R.array.settings_headers);
        String[] prefs = getResources().getStringArray(R.array.settings_prefs);
        items = new ArrayList<>();
        // The order of these adds fixes the 19 positions SettingsAdapter reads, so inserting a row
        // shifts every row after it.
        items.add(headers[0]);
        items.add(getString(R.string.language));
        items.add(headers[1]);
        for (int i = 0; i < 5; i++) items.add(prefs[i]);
        items.add(headers[2]);
        items.add(getString(R.string.midi));
        for (int i = 5; i < 10; i++) items.add(prefs[i]);
        items.add(headers[3]);
        items.add(prefs[10]);
        items.add(prefs[11]);
        items.add(getString(R.string.attribute_title));

        RecyclerView recyclerView = findViewById(R.id.SettingsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingsAdapter(this, items);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        BackButtonTitle back = findViewById(R.id.BackButton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemClicked(int position) {
        // Ignores positions outside the list, such as -1.
        if (position < 0 || position >= items.size()) {
            return;
        }
        String item = items.get(position);
        if (item.equals(getString(R.string.language))) {
            new ChooseLanguageDialog2(this).setResultListener(new BooleanResultListener() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        recreate();
                    }
                }
            });
        } else if (item.equals(getString(R.string.attribute_title)) && !attributionsShown) {
            // The flag stops a second attributions view from opening while one is shown; the
            // view's dismiss listener clears it.
            attributionsShown = true;
            new AttributionsView(this, new AttributionsView.DismissListener() {
                @Override
                public void onDismiss() {
                    attributionsShown = false;
                }
            });
        } else if (item.equals(getString(R.string.midi))) {
            // The home that opened the settings shows its Bluetooth MIDI screen.
            setResult(RESULT_OK);
            // RESULT_OK goes back to the activity that started this one for a result.
            finish();
        }
    }

    @Override
    public void onSettingChanged() {
        // Rebinds every row so all of them reflect the changed setting.
        adapter.notifyDataSetChanged();
    }
}
