package com.pellabex.customui;

import android.content.Context;
import android.view.View;

import com.pellabex.dialogs.ConfirmDialog;
import com.pellabex.grouploop.R;

/**
 * The help icon of the track stack panel: shows the track stack's menu message, whose answer
 * ConfirmListener handles.
 */
class HelpClickListener implements View.OnClickListener {

    private final TrackStackPropertiesView view;

    HelpClickListener(TrackStackPropertiesView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Context context = view.getContext();
        new ConfirmDialog(context, context.getString(R.string.track_stack_menu_title),
                context.getString(R.string.track_stack_menu_message), true, true)
                .setOnConfirmListener(new ConfirmListener(view));
    }
}
