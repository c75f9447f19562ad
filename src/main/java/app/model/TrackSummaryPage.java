/*
 * Has the same page shape as the group page, but its items are ChatRoomStatus objects. The list
 * and the token can only be read, and each is null if its key was not in the JSON.
 */
package app.model;

import java.util.List;
import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

public final class TrackSummaryPage extends GenericJson {

  static {
    // Touches ChatRoomStatus when this class loads, through the library's null-marker factory.
    Data.nullOf(ChatRoomStatus.class);
  }

  @Override public TrackSummaryPage set(String name, Object value) {
    return (TrackSummaryPage) super.set(name, value);
  }

  @Override public TrackSummaryPage clone() {
    return (TrackSummaryPage) super.clone();
  }

  @Key
  private List<ChatRoomStatus> items;

  @Key
  private String nextPageToken;

  public List<ChatRoomStatus> getItems() {
    return this.items;
  }

  public String getNextPageToken() {
    return this.nextPageToken;
  }
}
