/*
 * Runs a tag search through DiscoverUsersAsync, changing only the request it sends. The caller's
 * DiscoverTagsCallback is wrapped so that onSuccess reaches onResults and onFailure reaches
 * onFailure. fetchPage sends the tag, the ids list the base class passes in, the app's stored
 * cursor and minimum loop count, the page size and the filter in one newDiscoverTags call.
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
 * Fetches one page of groups carrying a tag (newDiscoverTags), paged as DiscoverUsersAsync pages
 * users, with the ids of locally stored groups.
 */
public class DiscoverTagsAsync extends DiscoverUsersAsync {

    public DiscoverTagsAsync(Context context,
                             BandpassClient apiClient,
                             String searchTerm,
                             boolean showDialog,
                             String filter,
                             int limit,
                             final DiscoverTagsCallback callback){
        // With a null callback no wrapper is made, since the wrapper would dereference the null
        // callback on the first result.
        super(context, apiClient, searchTerm, showDialog, filter, limit, callback == null ? null : new DiscoverUsersCallback() {
            public void onSuccess(List<CollabGroup> groups, String nextPageToken) { callback.onResults(groups, nextPageToken); }
            public void onFailure() { callback.onFailure(); }
        });
    }

    @Override
    protected GroupPage fetchPage(ApplicationClass app, List<Long> ids) throws IOException {
        // Unlike the title search, this request carries the ids, so the server is told which
        // groups are already stored locally.
        return apiClient.newDiscoverTags()
                    .setTheTag(this.searchTerm)
                    .setCurrentIds(ids)
                    .setCursor(app.getDiscoverCursor())
                    .setCount(this.limit)
                    .setMinLoops(app.getMinLoopCount())
                    .set("filter", this.filter)
                    .execute();
    }

    public interface DiscoverTagsCallback{
        void onResults(List<CollabGroup> groups, String nextPageToken);
        void onFailure();
    }
}
