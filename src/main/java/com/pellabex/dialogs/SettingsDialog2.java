package com.pellabex.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.settings.SettingsAdapter;

import java.util.ArrayList;

/**
 * The app settings opened from the sequencer: the rows of the settings screen (SettingsAdapter
 * reads them by position) in a full-screen dialog. A changed setting is applied to the open
 * project at once; a row that opens something (language, MIDI, attributions) asks the sequencer
 * to open it. The project is the one open in the sequencer, which applies the settings to it.
 */
public class SettingsDialog2 implements SettingsAdapter.SettingsListener {

    public interface SettingsListener {
        void onApplied();
        void onOpenRequested();
        void onClosed();
    }

    private final BaseDialog dialog;
    private SettingsListener listener;

    public SettingsDialog2(Context context, GroupHandler project) {
        dialog = new BaseDialog(context);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.activity_settings, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        String[] headers = context.getResources().getStringArray(R.array.settings_headers);
        String[] prefs = context.getResources().getStringArray(R.array.settings_prefs);
        ArrayList<String> items = new ArrayList<>();
        items.add(headers[0]);
        items.add(context.getString(R.string.language));
        items.add(headers[1]);
        for (int i = 0; i < 5; i++) items.add(prefs[i]);
        items.add(headers[2]);
        items.add(context.getString(R.string.midi));
        for (int i = 5; i < 10; i++) items.add(prefs[i]);
        items.add(headers[3]);
        items.add(prefs[10]);
        items.add(prefs[11]);
        items.add(context.getString(R.string.attribute_title));

        RecyclerView recyclerView = view.findViewById(R.id.SettingsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SettingsAdapter adapter = new SettingsAdapter(context, items);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.BackButton).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onClosed();
        });
        dialog.show();
    }

    public void setSettingsListener(SettingsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClicked(int position) {
        if (listener != null) listener.onOpenRequested();
    }

    @Override
    public void onSettingChanged() {
        if (listener != null) listener.onApplied();
    }
}
