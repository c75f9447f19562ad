/*
 * Builds, in code, a scrolling page of four resource texts joined by blank lines on a dark
 * background, and closes it on a tap. Closing pops the hosting activity's back stack and then
 * calls the listener's onClosed. onClosed does nothing by default, so a listener need implement it
 * only if it uses it.
 */
package com.pellabex.settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pellabex.grouploop.R;

/**
 * The page about the instrument picker's sample sets (scaled instruments, random samples, the
 * orchestra set), shown over the editor; a tap closes it.
 */
public class AboutSampsFragment extends Fragment {

    public interface AboutListener {
        default void onClosed() { }
    }

    private AboutListener listener;

    public static AboutSampsFragment newInstance() {
        return new AboutSampsFragment();
    }

    public void setListener(AboutListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        scroll.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_mode_darker));
        TextView text = new TextView(getContext());
        // Converts 20 dp to pixels for the current density, e.g. 40 px at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(ContextCompat.getColor(getContext(), R.color.new_white));
        text.setText(getString(R.string.scaled_instr) + "\n\n" + getString(R.string.random_samples) + "\n\n"
                + getString(R.string.sso) + "\n\n" + getString(R.string.sample_credits_desc));
        scroll.addView(text);
        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached; the listener is still told
                // about the close in that case.
                if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
                if (listener != null) listener.onClosed();
            }
        });
        // The text fills the scroll view, so it carries the same close action as the scroll view
        // itself.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
                if (listener != null) listener.onClosed();
            }
        });
        return scroll;
    }
}
