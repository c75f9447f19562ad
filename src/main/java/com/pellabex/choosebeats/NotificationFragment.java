/*
 * Shows the signed-in user's notification messages in a list, taking them from the profile held by
 * the application object. The list items scale in with an overshoot. The back button and the
 * adapter's item events are forwarded to a NotificationListener that the host sets, and that
 * listener is cleared on detach. When there is no profile or no messages, no adapter is set and
 * the list stays empty.
 */
package com.pellabex.choosebeats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ProjectMessage;
import app.model.UserProfile;

import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.dialogs.NotificationAdapter;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.util.List;

public class NotificationFragment extends Fragment {
    /**
     * Host callback target; may be null, so every forward through it is guarded.
     */
    private NotificationListener listener;
    private final String tag = "NotificationFrag";

    public NotificationFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.notifications_dialog_layout, container, false);

        // Get the user profile for retrieving notifications
        final UserProfile profile = ((ApplicationClass) getActivity().getApplicationContext()).getUserProfile();

        BackButtonTitle backButton = v.findViewById(R.id.BackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBackClicked();
            }
        });
        // Create the recyclerview and associated layout manager
        final RecyclerView recyclerView = v.findViewById(R.id.RecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // A missing profile gives a null list, handled the same as an empty one.
        final List<ProjectMessage> notificationMessages = profile != null ? profile.getNotifications() : null;
        if (notificationMessages != null && notificationMessages.size() > 0) {
            NotificationAdapter adapter = new NotificationAdapter(getActivity(), notificationMessages);
            // The scale-in wrapper animates each item as it is bound, and setFirstOnly(false)
            // repeats it when items scroll back into view.
            jp.wasabeef.recyclerview.adapters.AnimationAdapter animationAdapter =
                    new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(adapter);
            animationAdapter.setFirstOnly(false);
            animationAdapter.setInterpolator(new OvershootInterpolator());
            animationAdapter.setDuration(300);
            recyclerView.setAdapter(animationAdapter);

            // Forward the adapter's events to the fragment's listener
            adapter.setListener(new NotificationAdapter.NotificationActionListener() {
                @Override
                public void onItemAction(int position, long groupID, String groupName) {
                    if (listener != null)
                        listener.onItemSelected(groupID, groupName);
                }

                @Override
                public void onUserAction(String name) {
                    if (listener != null)
                        listener.onItemDismissed(name);
                }
            });
        }

        return v;
    }

    public void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener means later adapter or button events reach no host.
        listener = null;
    }

    /**
     * Callbacks to the hosting screen for the back button and per-item select or dismiss actions.
     */
    public interface NotificationListener {

        void onBackClicked();

        void onItemSelected(long groupID, String groupName);

        void onItemDismissed(String groupName);
    }
}
