/*
 * Holds one parsed page: a list of CollabGroup items and a nextPageToken string. Both can only be
 * read here, and each is null when its key was missing from the JSON.
 */
package app.model;

import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

public final class GroupPage extends GenericJson {

  static {
    // Calls the library's null-marker factory for CollabGroup, so that class is touched when
    // GroupPage loads.
    Data.nullOf(CollabGroup.class);
  }

  @Override public GroupPage set(String name, Object value) {
    return (GroupPage) super.set(name, value);
  }

  @Override public GroupPage clone() {
    return (GroupPage) super.clone();
  }

  @Key
  private List<CollabGroup> items;

  @Key
  private String nextPageToken;

  public List<CollabGroup> getItems() {
    return this.items;
  }

  public String getNextPageToken() {
    return this.nextPageToken;
  }
}
