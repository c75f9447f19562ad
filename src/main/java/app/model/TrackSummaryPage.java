package app.model;

import java.util.List;
import s3.b_2;
import u3.h_2;
import u3.n_2;

/**
 * Getters only. items and nextPageToken stay null until filled, so check both before use.
 */
public final class TrackSummaryPage extends b_2 {

  static {
    h_2.j(ChatRoomStatus.class);
  }

  @Override public TrackSummaryPage d(String name, Object value) {
    return (TrackSummaryPage) super.d(name, value);
  }

  @Override public TrackSummaryPage clone() {
    return (TrackSummaryPage) super.clone();
  }

  @n_2
  private List<ChatRoomStatus> items;

  @n_2
  private String nextPageToken;

  public List<ChatRoomStatus> getItems() {
    return this.items;
  }

  public String getNextPageToken() {
    return this.nextPageToken;
  }
}
