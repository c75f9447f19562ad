/*
 * Hosts one of three tab layouts, chosen by the tabType argument, and reports the tab's start and
 * stop to the activity, which must implement RootTabListener. onStart and onStop send onTabStarted
 * and onTabStopped for the same tabType. A configuration change sends onTabStarted again.
 */
package com.pellabex.followers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pellabex.grouploop.R;

public class RootFragment extends Fragment {
    public interface RootTabListener{
        void onTabStarted(final int tabType);
        void onTabStopped(final int tabType);

    }
    private boolean selected = false;
    private static final String ARG_PARAM1 = "param1";

    private RootTabListener listener;
    private int tabType;

    /**
     * Keeps the tab type in the arguments under ARG_PARAM1, where onCreate reads it back; without
     * arguments it stays 0.
     */
    public static RootFragment newInstance(final int tabType) {
        RootFragment fragment = new RootFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, tabType);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Attaching fails with a ClassCastException when the host activity does not implement
            // RootTabListener.
            listener = (RootTabListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Announces the tab again after a configuration change, without a matching stop call.
        if(listener != null){
            listener.onTabStarted(tabType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            tabType = getArguments().getInt(ARG_PARAM1);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = null;
        // 0 gives the following layout, 1 the user-search layout and 2 the followers layout. Any
        // other value returns null, so the fragment then has no view.
        switch(tabType){
            case 0:
                v = inflater.inflate(R.layout.root_fragment_following, container,false);
                break;

            case 1:
                v = inflater.inflate(R.layout.root_fragment_search_user, container,false);
                break;

            case 2:
                v = inflater.inflate(R.layout.root_fragment_followers, container, false);
                break;

        }


        return v;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop below, so the host sees a start and a stop for each period the tab is
        // visible.
        if(listener != null){
            listener.onTabStarted(tabType);
        }

    }
    @Override
    public void onStop() {
        super.onStop();
        if(listener != null){
            listener.onTabStopped(tabType);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }




    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
