/*
 * Runs a title search through DiscoverUsersAsync, overriding only the request it sends. The
 * constructor wraps the caller's DiscoverProjectsCallback in a DiscoverUsersCallback, forwarding
 * onSuccess to onResults and onFailure to onFailure. fetchPage then builds one newDiscoverTitle
 * call from the search term, limit and filter held by the base class, plus the app's stored
 * discover cursor and minimum loop count.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;
import java.util.List;

import app.model.CollabGroup;
import app.model.GroupPage;
import bandpass.endpoint.BandpassClient;

/**
 * Fetches one page of groups whose title matches the search term (newDiscoverTitle), paged as
 * DiscoverUsersAsync pages users. The title search takes no list of current ids.
 */
public class DiscoverProjectsAsync extends DiscoverUsersAsync {

    public DiscoverProjectsAsync(Context context,
                                 BandpassClient apiClient,
                                 String searchTerm,
                                 boolean showDialog,
                                 String filter,
                                 int limit,
                                 final DiscoverProjectsCallback callback){
        // A null callback stays null instead of being wrapped, because the wrapper would
        // dereference the null callback on the first result.
        super(context, apiClient, searchTerm, showDialog, filter, limit, callback == null ? null : new DiscoverUsersCallback() {
            public void onSuccess(List<CollabGroup> groups, String nextPageToken) { callback.onResults(groups, nextPageToken); }
            public void onFailure() { callback.onFailure(); }
        });
    }

    @Override
    protected GroupPage fetchPage(ApplicationClass app, List<Long> ids) throws IOException {
        // The cursor is read from the app at call time, so each request uses whatever cursor the
        // app last stored.
        return apiClient.newDiscoverTitle()
                    .setTitle(this.searchTerm)
                    .setCursor(app.getDiscoverCursor())
                    .setCount(this.limit)
                    .setMinLoops(app.getMinLoopCount())
                    .set("filter", this.filter)
                    .execute();
    }

    public interface DiscoverProjectsCallback{
        void onResults(List<CollabGroup> groups, String nextPageToken);
        void onFailure();
    }
}
