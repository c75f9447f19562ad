/*
 * Supplies one of four page layouts chosen by a page type, and reports its start and stop to the
 * hosting activity, which must implement RootListener. onStart notes whether the page began in
 * portrait. A later change to landscape then repeats onPageStarted once.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class RootFragment extends Fragment {

    private int pageType = 0;

    private RootListener listener;
    private boolean wasPortrait = false;

    public static RootFragment newInstance(int pageType) {
        RootFragment fragment = new RootFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach (Context context) {
        super.onAttach(context);

        try {
            // The host context is cast to RootListener, and a host that does not implement it
            // fails at attach time with a ClassCastException.
            listener = (RootListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // onPageStarted is sent again only on a change to landscape after a portrait start, and
        // clearing wasPortrait limits that to once until the next portrait onStart.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (wasPortrait) {
                if (listener != null) {
                    listener.onPageStarted(pageType);
                }
                wasPortrait = false;
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageType = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // Page types 0 to 3 select the members, looper, main editor and song layouts; any other
        // value leaves view null.
        switch (pageType) {
            case 0:
                view = inflater.inflate(R.layout.root_fragment_members, container, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.root_fragment_looper, container, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.root_fragment_main_editor, container, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.root_fragment_song, container, false);
                break;
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            wasPortrait = true;
        // onPageStarted fires on every start regardless of orientation, alongside onPageStopped in
        // onStop.
        if (listener != null)
            listener.onPageStarted(pageType);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null)
            listener.onPageStopped(pageType);
    }

    private static final String ARG_PARAM1 = "param1";

    public interface RootListener {
        void onPageStopped(int pageNum);
        void onPageStarted(int pageNum);
    }
}
