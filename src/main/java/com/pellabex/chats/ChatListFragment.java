/*
 * Displays a pull-to-refresh list of chat rooms for one tab, with the host activity supplying
 * rooms through setChats and updateChats and handling clicks, refresh and paging through
 * ChatListListener. newInstance stores the archived flag and tab index, onCreate reads them back,
 * and onCreateView builds the list, refresh control and scroll listener. Each rebuild wraps a
 * ChatListAdapter in a scale animation adapter and restores the tab's saved scroll position from
 * the application object. Scrolling saves that position for tabs 0 and 1 and asks the host for
 * more rooms near the end.
 */
package com.pellabex.chats;

import app.ui.adapters.ScaleAnimationAdapter;
import app.model.ChatRoomStatus;
import app.user.UserDataLoader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for displaying a list of chats
 */
public class ChatListFragment extends Fragment {

    /**
     * Host callbacks; onAttach casts the context to this interface, and every call is guarded for
     * a null listener.
     */
    public interface ChatListListener {
        void onChatClicked(ChatRoomStatus chat);
        void onUserClicked(String userName);
        void requestChats(boolean forceRefresh);
        boolean isLoadingMore();
        void onTabChanged(int tabIndex);
        void onListDetached();
        void onChatSelected(ChatRoomStatus chat);
    }

    private final String tag = "ChatFrag";
    /**
     * Set by the host through setLoading; while true the scroll listener does not request more
     * rooms.
     */
    private boolean loading = false;
    private ChatListListener listener;

    // Configuration
    private boolean showArchived;
    /**
     * Selects which saved scroll position in the application object is used: 0 and 1 have their
     * own fields, and any other index neither saves nor restores a position.
     */
    private int tabIndex;

    // UI
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView emptyView;

    // Data
    private List<ChatRoomStatus> chats;
    private ChatListAdapter chatListAdapter;
    private ScaleAnimationAdapter adapterWrapper;
    private ApplicationClass app;

    /**
     * Create a new instance of ChatListFragment
     *
     * @param showArchived flag passed on to the list adapter
     * @param tabIndex tab index
     * @return new ChatListFragment instance
     */
    public static ChatListFragment newInstance(boolean showArchived, int tabIndex) {
        ChatListFragment fragment = new ChatListFragment();
        Bundle args = new Bundle();
        // The keys "param1" and "param2" must match those read in onCreate.
        args.putBoolean("param1", showArchived);
        args.putInt("param2", tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both settings keep their defaults, false and 0.
        if (getArguments() != null) {
            this.showArchived = getArguments().getBoolean("param1");
            this.tabIndex = getArguments().getInt("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.messages_frag_layout, container, false);

        // Shared application object holding the chat cursor, cached rooms and per-tab scroll
        // positions.
        app = (ApplicationClass) getActivity().getApplicationContext();

        // Initialize views
        recyclerView = rootView.findViewById(R.id.RecyclerView);
        // Tells RecyclerView that content changes do not alter its own size, so updates need no
        // relayout of the list view itself.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Created here, so setChats and updateChats must be called after onCreateView.
        chats = new ArrayList<>();
        emptyView = rootView.findViewById(R.id.NoMessages);

        setupSwipeRefresh(rootView);
        setupScrollListener();

        return rootView;
    }

    private void setupSwipeRefresh(View rootView) {
        // The first two colors drive the spinning indicator and the third fills its circle
        // background.
        swipeRefresh = rootView.findViewById(R.id.SwipeRefreshLayout);

        int textColor = ContextCompat.getColor(getContext(), R.color.knobpurple);
        int backgroundColor = ContextCompat.getColor(getContext(), R.color.note_len_color);
        int rippleColor = ContextCompat.getColor(getContext(), R.color.lessfadedblack);

        swipeRefresh.setColorSchemeColors(textColor, backgroundColor);
        swipeRefresh.setProgressBackgroundColorSchemeColor(rippleColor);
        swipeRefresh.setSoundEffectsEnabled(true);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clear the cached chats
                app.chatsCursor = null;
                // Dropping the wrapper makes the next updateChats take its rebuild branch instead
                // of swapping items in place.
                adapterWrapper = null;

                // The cursor and cached rooms are reset so the forced request starts from the
                // beginning.
                if(app.cachedChats != null) {
                    app.cachedChats.clear();
                }

                // Request refresh
                if (listener != null) {
                    // true asks the host for a full reload; the scroll listener passes false for
                    // paging.
                    listener.requestChats(true);
                }
            }
        });

        // Runs once after the first layout and then removes itself. Through reflection it sets the
        // private SwipeRefreshLayout float field "mTotalDragDistance" to half the parent's height, e.g. 400 for an
        // 800-pixel parent. Any reflection failure is printed and ignored.
        swipeRefresh.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Float percentage = (0.5f) * ((View) swipeRefresh.getParent()).getHeight();
                        Field circleField = null;
                        try {
                            circleField = SwipeRefreshLayout.class.getDeclaredField("mTotalDragDistance");
                            circleField.setAccessible(true);
                            circleField.setFloat(swipeRefresh, percentage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ChatListListener leaves listener null.
        try {
            listener = (ChatListListener) context;
        } catch (ClassCastException e) {
            // Host does not implement the listener
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The adapter's listener is cleared and the host told before listener is nulled, because
        // the callback needs the reference.
        if (chatListAdapter != null) {
            chatListAdapter.setListener(null);
        }
        if (listener != null) {
            listener.onListDetached();
        }
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this fragment's tab to the host each time it resumes.
        if (listener != null) {
            listener.onTabChanged(tabIndex);
        }
    }

    // ==================== PUBLIC API ====================

    public void setChats(List<ChatRoomStatus> newChats, UserDataLoader userDataLoader) {
        // Always rebuilds: clearing the wrapper and copying in newChats, then setupAdapter
        // installs a fresh adapter and restores the saved scroll position. newChats must not be
        // null.
        adapterWrapper = null;
        this.chats.clear();
        this.chats.addAll(newChats);
        setupAdapter(userDataLoader);
    }

    public void updateChats(List<ChatRoomStatus> newChats, UserDataLoader userDataLoader) {
        // When a list is already shown, the contents are swapped in place; only the visible rows
        // are rebound when the size is unchanged, else the whole list is redrawn. Otherwise the
        // adapter is rebuilt. In the in-place branch newChats must be non-null.
        if (chats != null && chats.size() > 0 && adapterWrapper != null) {
            // Sizes are taken before the clear, e.g. 20 shown and 25 new gives a full redraw,
            // while 20 and 20 rebinds only visible rows.
            int oldSize = chats.size();
            int newSize = newChats.size();

            chats.clear();
            chats.addAll(newChats);
            if (oldSize != newSize) {
                adapterWrapper.notifyDataSetChanged();
            } else {
                refreshVisibleItems();
            }
        } else {
            this.chats.clear();
            if (newChats != null) {
                this.chats.addAll(newChats);
            }
            setupAdapter(userDataLoader);
        }
    }

    /**
     * Needs onCreateView to have run, since swipeRefresh is assigned there.
     */
    public void setRefreshing(boolean refreshing) {
        swipeRefresh.setRefreshing(refreshing);
    }

    /**
     * Only gates paging requests in the scroll listener.
     */
    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }

    // ==================== INTERNAL LOGIC ====================

    private void setupAdapter(UserDataLoader userDataLoader) {
        // Creates a new adapter and wrapper over the shared chats list on each call, replacing the
        // old listener wiring.
        if (chats != null) {
            chatListAdapter = new ChatListAdapter(
                    getActivity(),
                    app.getUserProfile(),
                    chats,
                    userDataLoader,
                    showArchived
            );

            // Forwards adapter events to the host; a long press reports the room as selected, and
            // a user search is forwarded only with a non-null name.
            chatListAdapter.setListener(new ChatListAdapter.ChatListListener() {
                @Override
                public void onChatLongClick(ChatRoomStatus chat, int position) {
                    if (listener != null) {
                        listener.onChatSelected(chat);
                    }
                }

                @Override
                public void onUserSearch(String userName) {
                    if (userName != null && listener != null) {
                        listener.onUserClicked(userName);
                    }
                }

                @Override
                public void onChatClick(ChatRoomStatus chat, int position) {
                    if (listener != null) {
                        listener.onChatClicked(chat);
                    }
                }
            });

            adapterWrapper = new ScaleAnimationAdapter(chatListAdapter);
            adapterWrapper.setFirstOnly(false);
            adapterWrapper.setInterpolator2(new OvershootInterpolator());
            adapterWrapper.setDuration(300);

            recyclerView.setAdapter(adapterWrapper);

            int scrollPosition = 0;
            // Tabs 0 and 1 return to the position saved by the scroll listener, other tabs start
            // at the top.
            if (tabIndex == 0) {
                scrollPosition = app.firstTabScrollPosition;
            } else if (tabIndex == 1) {
                scrollPosition = app.secondTabScrollPosition;
            }
            // Zero offset aligns the chosen item with the top of the list.
            layoutManager.scrollToPositionWithOffset(scrollPosition, 0);

        } else if (adapterWrapper != null) {
            adapterWrapper.notifyDataSetChanged();
        }
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops, the first fully visible row is saved in the application
                // object so a rebuilt list for the same tab reopens there.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (tabIndex == 0) {
                        app.firstTabScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    } else if (tabIndex == 1) {
                        app.secondTabScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView rView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up never triggers paging.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (listener != null && !listener.isLoadingMore()) {
                        // Reached when the visible rows extend to the last item, e.g. 6 visible
                        // starting at position 14 with 20 items gives 20 >= 20.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Both the host's flag and the local loading flag must be clear, which
                            // prevents duplicate page requests while one is pending.
                            if (!loading) {
                                // Request more chats
                                listener.requestChats(false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebind only the visible items in the list
     */
    public void refreshVisibleItems() {
        // Both positions are -1 when nothing is laid out, in which case the loop body never runs.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            // Skips negative positions that the layout manager reports when no item is visible.
            if (i < 0) continue;

            ChatListAdapter.ChatViewHolder holder =
                    (ChatListAdapter.ChatViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

            if (holder != null) {
                // Rebinds through the inner ChatListAdapter directly so each visible row shows the
                // new chats contents, with no notify call on the wrapper; rows without a holder
                // are skipped.
                chatListAdapter.onBindViewHolder(holder, i);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
