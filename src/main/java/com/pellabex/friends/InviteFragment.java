/*
 * Shows an invite button that opens the system chooser for a plain-text share, then tells the
 * listener an invite was sent. The two flags from newInstance travel in the arguments bundle and
 * are read back in onCreate. The owner reads closeAfterInvite through isCloseAfterInvite, while
 * fromSeq is only stored.
 */
package com.pellabex.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pellabex.grouploop.R;

/**
 * Invites people to the app by sharing a text through any app that accepts one.
 */
public class InviteFragment extends Fragment {

    public interface InviteCallback {
        void onInviteSent();
    }

    private InviteCallback listener;
    private boolean fromSeq;
    private boolean closeAfterInvite;

    public static InviteFragment newInstance(boolean fromSeq, boolean closeAfterInvite) {
        InviteFragment fragment = new InviteFragment();
        Bundle args = new Bundle();
        args.putBoolean("param1", fromSeq);
        args.putBoolean("param2", closeAfterInvite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromSeq = getArguments().getBoolean("param1");
            // Without arguments, both flags stay false.
            closeAfterInvite = getArguments().getBoolean("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.invite_frag_layout, container, false);
        v.findViewById(R.id.InviteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // The shared text is the app's name alone.
                send.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
                startActivity(Intent.createChooser(send, getString(R.string.invite)));
                // The listener fires as soon as the chooser is started, whether or not the user
                // then picks an app or sends anything.
                if (listener != null) {
                    listener.onInviteSent();
                }
            }
        });
        return v;
    }

    public void setListener(InviteCallback listener) {
        this.listener = listener;
    }

    public boolean isCloseAfterInvite() {
        return closeAfterInvite;
    }
}
